/*
 * Home screen for one selected family member, reached by ARouter path. It shows that member's
 * realname and offers three taps: pick another member, open ZyfyActivity, or open
 * HistoryRecordsActivity. The member lives in mFamilyVo, inherited from BaseChangeFamilyActivity.
 * Both forward taps pass it along and refuse to navigate while it is null.
 */
package com.dallavan.inventory.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.activity.BaseChangeFamilyActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.RxUtil;
import com.dallavan.inventory.R;

@Route(path = "/inventory/InventoryHomeActivity")
public class InventoryHomeActivity extends BaseChangeFamilyActivity {
    private TextView mNameTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.inventory_activity_home );
        // initView must run before the name is set, since it assigns mNameTv.
        initView();
        setClick();
        // When no member is selected yet, the label keeps the text from the layout.
        if (mFamilyVo != null) {
            mNameTv.setText( mFamilyVo.realname );
        }
    }

    private void initView() {
        initToolbar( getString( R.string.inventory_zy ) );
        mNameTv = (TextView) findViewById( R.id.name_tv );
    }

    private void setClick() {
        RxUtil.setOnClickListener( findViewById( R.id.change_family_layout ), v -> jumpToChangeFamilyActivity() );
        RxUtil.setOnClickListener( findViewById( R.id.this_record_layout ), v -> redirectTo( "/inventory/ZyfyActivity" ) );
        RxUtil.setOnClickListener( findViewById( R.id.history_record_layout ), v -> redirectTo( "/inventory/HistoryRecordsActivity" ) );
    }

    private void redirectTo(String activity) {
        // Blocks navigation and shows a prompt until a member is chosen.
        if (mFamilyVo == null) {
            ToastUtil.showShort( getString( R.string.common_select_jzr_please ) );
            return;
        }
        // The target screen receives the selected member as a Parcelable extra under the key
        // "familyVo".
        ARouter.getInstance().build( activity ).withParcelable( "familyVo", mFamilyVo ).navigation();
    }

    @Override
    protected void onChangeFamilySuccess(FamilyVo familyVo) {
        mNameTv.setText( familyVo.realname );
    }
}
