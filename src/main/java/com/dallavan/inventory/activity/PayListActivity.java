/*
 * Shows one day's hospitalization cost list for a chosen patient. The date starts as today, and
 * the user can change it with a date picker capped at today. Tapping the patient row opens
 * ChangeFamilyActivity. The chosen patient returns through onEventBus as a "ChangeFamilyEvent",
 * not as an activity result, and that triggers a query. Each query posts the patient's idcard and
 * the date string to the server. It then fills the total, the name and bed line, and the item list
 * from the parsed response. mFamilyVo and mCostDate are shared by the event handler and the date
 * picker, and together they drive every query.
 */
package com.dallavan.inventory.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.inventory.R;
import com.dallavan.inventory.adapter.PrePayAdapter;
import com.dallavan.inventory.model.PMItemsVo;
import com.dallavan.inventory.model.PMPreSettlementResultVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@Route(path = "/inventory/PayListActivity")
public class PayListActivity extends BaseActivity {

    ImageView back_iv;
    LinearLayout change_family_layout;
    TextView tv_money_value;
    TextView manager_tv;
    TextView tv_hos_value;
    TextView name_tv;
    TextView title_tv;
    RelativeLayout list_layout;

    private ListView listView;
    /**
     * Handed to the adapter at construction; later results replace the adapter's data through
     * setVos instead of filling this list.
     */
    List<PMItemsVo> items = new ArrayList<PMItemsVo>();
    PrePayAdapter prePayAdapter;
    protected LoadViewHelper mLoadViewHelper;
    /**
     * Null until a ChangeFamilyEvent arrives; the date picker checks it before querying.
     */
    private FamilyVo mFamilyVo;
    /**
     * Date as yyyy-MM-dd; it feeds both the title and the "rq" request parameter.
     */
    private String mCostDate;
    /**
     * Created lazily on the first query and reused for later ones.
     */
    NetworkTask mNetworkTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_prepay_datalist );
        // Must be set before findView, because findView writes it into the title.
        mCostDate = new SimpleDateFormat( "yyyy-MM-dd" ).format( new Date() );
        findView();
    }

    public void findView() {
        title_tv = (TextView)findViewById(R.id.title_tv);
        title_tv.setText("清单详情(" + mCostDate + ")");
        name_tv = (TextView) this.findViewById( R.id.name_tv );
        manager_tv = (TextView) this.findViewById( R.id.manager_tv );
        listView = (ListView) findViewById( R.id.pay_list );
        tv_money_value = (TextView) findViewById( R.id.tv_money_value );
        tv_hos_value = (TextView) findViewById( R.id.tv_hos_value );
        list_layout = (RelativeLayout) findViewById( R.id.list_layout );
        back_iv = (ImageView) findViewById( R.id.back_iv );
        prePayAdapter = new PrePayAdapter( PayListActivity.this, items );
        listView.setAdapter( prePayAdapter );

        change_family_layout = (LinearLayout) findViewById( R.id.change_family_layout );
        change_family_layout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToChangeFamilyActivity( "选择就诊人" );
            }
        } );
        manager_tv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectDate();
            }
        } );
        back_iv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        } );

    }

    private void jumpToChangeFamilyActivity(String title) {
        ARouter.getInstance()
                .build( "/family/ChangeFamilyActivity" )
                .withBoolean( "isNeedToSelectCard", false )
                .withString( "title", title )
                .navigation();
    }

    @Override
    public void onEventBus(Event event) {
        // Only "ChangeFamilyEvent" is handled; any other action is ignored.
        switch (event.action) {
            case "ChangeFamilyEvent":/*切换就诊人*/
                // Hides the previous patient's figures until the new query succeeds.
                list_layout.setVisibility( View.GONE );
                // The cast assumes the event payload is a FamilyVo.
                mFamilyVo = (FamilyVo) event.data;
                onChangeFamilySuccess( mFamilyVo );
                break;
        }
    }

    private void onChangeFamilySuccess(FamilyVo familyVo) {
        name_tv.setText( familyVo.realname );
        // Uses the current mCostDate, so a date picked earlier stays in effect after switching
        // patients.
        queryInHospCost( mCostDate, familyVo.idcard );
    }

    /*选择日期查询*/
    private void selectDate() {
        // Today's date becomes the picker's initial selection.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog( mContext, R.style.MyDatePickerDialogTheme,
                (view, year, month, dayOfMonth) -> {
                    String currentDay;
                    // Pads the day to two digits, so a dayOfMonth of 5 becomes "05".
                    if (dayOfMonth < 10) {
                        currentDay = "0" + dayOfMonth;
                    } else {
                        currentDay = "" + dayOfMonth;
                    }
                    String currentMonth;
                    // DatePicker months are zero-based, so month 2 becomes "03".
                    if ((month + 1) < 10) {
                        currentMonth = "0" + (month + 1);
                    } else {
                        currentMonth = "" + (month + 1);
                    }
                    // The title updates even without a patient, so the chosen date is kept for the
                    // next query.
                    mCostDate = year + "-" + currentMonth + "-" + currentDay;
                    title_tv.setText("清单详情(" + mCostDate + ")");
                    if (mFamilyVo == null) {
                        ToastUtil.showShort( "请选择就诊人" );
                    } else {
                        queryInHospCost( mCostDate, mFamilyVo.idcard );
                    }
                }, calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ),
                calendar.get( Calendar.DAY_OF_MONTH ) );
        DatePicker datePicker = datePickerDialog.getDatePicker();
        String dateStr = DateUtil.getTodayDate();
        // Caps selection at the day DateUtil.getTodayDate returns, parsed with the same yyyy-MM-dd
        // pattern, so future days cannot be picked.
        datePicker.setMaxDate( DateUtil.getDateTime( "yyyy-MM-dd", dateStr ).getTime() );
        datePickerDialog.show();
    }
    /*根据身份证号查询住院费用*/
    private void queryInHospCost(String time, String sfzh) {
        // The cancel lambda reads mNetworkTask only when the dialog is cancelled, and by then the
        // lines below have created the task.
        showLoadingDialog( "住院费用查询中...", () -> mNetworkTask.cancel() );
        if (mNetworkTask == null) {
            mNetworkTask = new NetworkTask();
        }
        mNetworkTask.setMediaTypes( NetworkTask.MediaTypes.JSON )
                .setUrl( "auth/hospitalization/getInHospitalDailyList" )
                .addParameter( "idcard", sfzh )
                .addParameter( "rq", mCostDate )
                .onSuccess( (msg, data, extra) -> {
                    // If parsing yields null, nothing on screen changes, and the list stays hidden
                    // from the patient switch.
                    PMPreSettlementResultVo pMPreSettlementResultVo = JSON.parseObject( data, PMPreSettlementResultVo.class );
                    if (pMPreSettlementResultVo != null) {
                        list_layout.setVisibility( View.VISIBLE );
                        tv_money_value.setText(pMPreSettlementResultVo.totalFee);
                        tv_hos_value.setText(pMPreSettlementResultVo.brxm + "(" + pMPreSettlementResultVo.brch + ")");
                        // An empty or missing item list still resets the adapter to a fresh empty
                        // list, so the previous day's rows do not linger.
                        if (pMPreSettlementResultVo.items != null && pMPreSettlementResultVo.items.size() > 0) {
                            // 有数据
                            prePayAdapter.setVos( pMPreSettlementResultVo.items );
                        } else {
                            prePayAdapter.setVos( new ArrayList<PMItemsVo>() );
                        }
                    }
                } ).onFail((code, msg) -> {
                    // On failure the result area is hidden and the server's message is shown.
                    list_layout.setVisibility( View.GONE );
                    ToastUtil.showShort( msg );
                }).onFinish( this::dismissLoadingDialog ).post( this );
    }
}
