/*
 * The app's main screen: three tabs (home, messages, my) that switch fragments inside one
 * container. On creation it builds the tabs and checks for an app update. If the user is logged
 * in, it also registers the device's push id with the server and loads advertisements. It listens
 * for bus events and passes their results to helper classes. For patient selection, it picks the
 * helper from BaseVariable.source, which the screen that started the selection sets beforehand. It
 * shares static state through BaseVariable, and the back key exits the app.
 */
package com.dallavan.hlwyy.pub.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.address.model.AddressVo;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.DeviceUtil;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.ActivityUtil;
import com.dallavan.common.util.ExitUtil;
import com.dallavan.common.util.LogUtil;
import com.dallavan.hlwyy.pub.R;
import com.dallavan.hlwyy.pub.fragment.HomeFragment;
import com.dallavan.hlwyy.pub.fragment.MyFragment;
import com.dallavan.hlwyy.pub.fragment.msg.MsgFragment;
import com.dallavan.hlwyy.pub.helper.AdvertisementHelper;
import com.dallavan.hlwyy.pub.helper.BlfyHelper;
import com.dallavan.hlwyy.pub.helper.CheckAppointmentHelper;
import com.dallavan.hlwyy.pub.helper.DischargeMedicationHelper;
import com.dallavan.hlwyy.pub.helper.HealthCardHelper;
import com.dallavan.hlwyy.pub.helper.OperationSearchHelper;
import com.dallavan.hlwyy.pub.model.MainTabVo;
import com.dallavan.update.CheckUpdateHelper;
import com.dallavan.update.OptionUpdateThread;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/**
 * 功能：首页
 */
@Route(path = "/app/MainTabActivity")
public class MainTabActivity extends BaseActivity {
    /**
     * ButterKnife fills this in during onCreate; it is null before the bind call.
     */
    @BindView(R.id.tabLayout)
    CommonTabLayout mTabLayout;

    /**
     * The order is home, messages, my. onRequestPermissionsResult relies on index 2 being
     * MyFragment.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    private ArrayList<CustomTabEntity> mEntityList = new ArrayList<>();

    /**
     * Index i of both icon arrays and of the titles in initTab describe the same tab, so all three
     * must keep the same length and order.
     */
    private int[] mUnselectedIcons = {R.mipmap.app_icon_home_unselected, R.mipmap.app_icon_msg_unselected, R.mipmap.app_icon_my_unselected};
    private int[] mSelectedIcons = {R.mipmap.app_icon_home_selected, R.mipmap.app_icon_msg_selected, R.mipmap.app_icon_my_selected};

    /**
     * Created lazily and reused, so later calls such as the one after LoginSuccessEvent
     * reconfigure the same task object.
     */
    private NetworkTask mSubmitDeviceTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragments must exist before initTab, because setTabData receives this list.
        mFragmentList.add(new HomeFragment());
        mFragmentList.add(new MsgFragment());
        mFragmentList.add(new MyFragment());
        setContentView(R.layout.app_activity_main);
        ButterKnife.bind(this);
        // Marks the main screen as shown for code reading BaseVariable; onDestroy clears it.
        BaseVariable.mIsMainTabActivityShowed = true;
        initTab();
        submitDevice();
        checkVersion();
        getAdvertisement();
    }

    private void getAdvertisement() {
        if (!LocalData.isLogin())
            return;
        new AdvertisementHelper().getAdvertisement(this);
    }

    private void checkVersion() {
        CheckUpdateHelper helper = new CheckUpdateHelper(this);
        helper.getServerVersionCode(this, true);
    }

    private void submitDevice() {
        if (!LocalData.isLogin())
            return;
        // The JPush registration id is sent to the server as channelId, together with device
        // details.
        String channelId = JPushInterface.getRegistrationID(getApplicationContext());
        LogUtil.d("submitDevice", "channelId====" + channelId);
        if (mSubmitDeviceTask == null)
            mSubmitDeviceTask = new NetworkTask();
        // Sent as a form post. The result is only logged, so a failed registration is not retried
        // until the next call.
        mSubmitDeviceTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/device")
                .addParameter("channelId", channelId)
                .addParameter("deviceId", DeviceUtil.getDeviceId(mContext))
                .addParameter("type", 2)
                .addParameter("devicename", DeviceUtil.getDeviceName())
                .addParameter("devicesysversion", DeviceUtil.getSystemVersion())
                .onSuccess((msg, data, extra) -> LogUtil.d("submitDevice", "onSuccess: "))
                .onFail((code, msg) -> LogUtil.d("submitDevice", "onFail: "))
                .post(this);
    }

    private void initTab() {
        String[] mTitles = {
                getString(R.string.app_home),
                getString(R.string.app_msg),
                getString(R.string.app_my)
        };
        // Builds one tab entry per title. A title added without matching icon entries would throw
        // ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < mTitles.length; i++) {
            mEntityList.add(new MainTabVo(mTitles[i], mSelectedIcons[i], mUnselectedIcons[i]));
        }
        // The tab layout puts the fragment at the selected index into the framelayout container
        // whenever the user switches tabs.
        mTabLayout.setTabData(mEntityList, this, R.id.framelayout, mFragmentList);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result only to index 2, MyFragment; the other tabs never receive it.
        mFragmentList.get(2).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key exits the app through ExitUtil and is consumed. Other keys return false
        // without calling the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitUtil.ExitApp(this);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseVariable.mIsMainTabActivityShowed = false;
        // If an update download is still running, its thread is told to stop.
        if (BaseVariable.mIsDownLoadingUpdate)
            OptionUpdateThread.setStopUpdateThread(true);
    }

    @Override
    public void onSSOLoginEvent(Event event) {
        // Passes the SSO login event to the base handling only while this activity is on top.
        if (ActivityUtil.isTopActivity(MainTabActivity.class.getSimpleName())) {
            super.onSSOLoginEvent(event);
        }
    }

    @Override
    public void onCloseActivityEvent(Event event) {
        // The data must be a Boolean; the activity finishes only when the action matches and that
        // value is true.
        if ("CloseAllActivityEvent".equals(event.action) && (Boolean) event.data) {
            finish();
        }
    }

    /*
     * EventBus事件处理
     */
    @Override
    public void onEventBus(Event event) {
        switch (event.action) {
            case "LoginSuccessEvent":
                // Closes the logout dialog if one is open. It then repeats the login-only steps
                // skipped in onCreate: device registration and advertisements.
                if (mLogoutDialog != null) {
                    mLogoutDialog.dismiss();
                }
                submitDevice();
                getAdvertisement();
                break;
            case "UpdateMsgCountEvent":
                break;
            case "ChangeAddressEvent":
                // The data must be an AddressVo; the chosen address goes to the BlfyHelper flow.
                AddressVo addressVo = (AddressVo) event.data;
                BlfyHelper.setBlfySelectAddressCallBack(addressVo);
                break;
            case "PaySuccessEvent":
            case "PayFailedEvent":
                // The posters send no data: the action itself is the result. The result is only
                // passed on while a check-appointment payment is pending.
                if (CheckAppointmentHelper.isToPay)
                    CheckAppointmentHelper.setPayCallback("PaySuccessEvent".equals(event.action));
                break;
            case "ChangeFamilyEvent":
                FamilyVo familyVo = (FamilyVo) event.data;
                // The number picks which flow receives the chosen patient. For example,
                // ZyServiceActivity sets 3 before operation search and 2 before discharge
                // medication. Values other than 1 to 5 drop the event.
                switch (BaseVariable.source) {
                    case 1:
                        CheckAppointmentHelper.setCheckAppointSelectPatientCallback(familyVo);
                        break;
                    case 2:
                        DischargeMedicationHelper.setDMSelectPatientCallback(familyVo);
                        break;
                    case 3:
                        OperationSearchHelper.setOpSearchSelectPatientCallback(familyVo);
                        break;
                    case 4:
                        BlfyHelper.setBlfySelectPatientCallBack(familyVo);
                        break;
                    case 5:
                        HealthCardHelper.setDMSelectPatientCallback(familyVo);
                        break;
                }
                break;
            case "LogoutEvent":
                break;
        }
    }

    /**
     * Drives the badge on tab index 1, the messages tab. A count of 3 shows "3", offset by -5 and
     * 5; a count of 0 or less hides the badge.
     */
    private void showMsgDot(int count) {
        if (count > 0) {
            mTabLayout.showMsg(1, count);
            mTabLayout.setMsgMargin(1, -5, 5);
        } else {
            mTabLayout.hideMsg(1);
        }
    }
}
