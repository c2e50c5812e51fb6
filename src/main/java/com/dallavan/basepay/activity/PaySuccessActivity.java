/*
 * Confirmation screen after a payment, whose one action depends on two routing flags: whether the
 * payment came from an appointment and whether it is a cloud payment. The in-page button and the
 * toolbar's "完成" item both run completePay. That method either opens the matching records screen
 * or posts an event for a screen already open, then finishes. The toolbar has no navigation icon
 * and key presses skip the base handling, so these two views are the way off this screen.
 */
package com.dallavan.basepay.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.basepay.R;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.RxUtil;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/basepay/PaySuccessActivity")
public class PaySuccessActivity extends BaseActivity {

    @Autowired(name = "isCloud")
    boolean mIsCloud;
    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;
    @Autowired(name = "isFromAppointPay")
    boolean mIsFromAppointPay;

    private TextView btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basepay_activity_success);
        // initView must run before setClick, because setClick attaches its listener to the button
        // field that initView looks up.
        initView();
        setClick();
    }

    private void initView() {
        initToolbar("支付成功");
        mToolbar.setNavigationIcon(null);

        btn = findViewById(R.id.btn);

        btn.setText(getBtnText());

        // Appointment payments that are not cloud get no button, which leaves only the toolbar
        // action; that action posts the sign-success event.
        if (mIsFromAppointPay && !mIsCloud) {
            btn.setVisibility(View.GONE);
        }
    }

    /**
     * Appointment wins over cloud: with both true the text is "查看预约记录", with only cloud "查看订单",
     * and with neither "查看详情".
     */
    private String getBtnText() {
        if (mIsFromAppointPay) {
            return "查看预约记录";
        } else if (mIsCloud) {
            return "查看订单";
        }

        return "查看详情";
    }

    private void setClick() {
        RxUtil.setOnClickListener(btn, (View) -> {
            completePay();
        });
    }

    /**
     * The four flag combinations give four exits: appointment with cloud opens the appointment
     * records, appointment alone posts SignSuccessEvent, cloud alone opens the order screen with
     * the family object, and neither posts ShowPayedFragmentEvent; each path then finishes.
     */
    private void completePay() {
        if (mIsFromAppointPay) {
            if (mIsCloud) {
                ARouter.getInstance().build("/appoint/AppointRecordActivity")
                        .withBoolean("isCloud", mIsCloud)
                        .navigation();
            } else {
                EventBus.getDefault().post(new Event<>("SignSuccessEvent"));
            }
        } else {
            if (mIsCloud) {
                ARouter.getInstance().build("/order/OrderActivity")
                        .withParcelable("familyVo", mFamilyVo)
                        .navigation();
            } else {
                EventBus.getDefault().post(new Event<>("ShowPayedFragmentEvent"));
            }
        }

        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu_tv, menu);

        MenuItem menuItem = menu.findItem(R.id.item_common);
        // The menu item shows a TextView action view, so taps reach this listener and do not go
        // through onOptionsItemSelected.
        TextView completeTv = ((TextView) menuItem.getActionView());
        completeTv.setText("完成");
        RxUtil.setOnClickListener(completeTv, (View) -> {
            //完成支付
            completePay();
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling the base implementation, so the activity's default key
        // handling, including back navigation, is not started.
        return false;
    }
}
