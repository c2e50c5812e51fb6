/*
 * Handles JPush broadcasts by action. A received notification wakes a locked screen and logs its
 * text. A tapped notification routes to the page named by the payload's parameters. A custom
 * message with kinds 2 can open the video invite screen. Payloads arrive as JSON in the bundle
 * extra and are parsed as PushVo; for video, its parameters string is parsed again as PushParamVo.
 * If the main tab screen is not yet shown, a one-second poll waits up to five ticks for it.
 */
package com.dallavan.hlwyy.pub.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.util.LogUtil;
import com.dallavan.hlwyy.pub.helper.NavigationHelper;
import com.dallavan.hlwyy.pub.model.push.PushParamVo;
import com.dallavan.hlwyy.pub.model.push.PushVo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {

    private static final String TAG = "PushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A missing action or missing extras ends handling early; unknown actions fall through the
        // switch and nothing is done.
        if (action == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        switch (action) {
            case "cn.jpush.android.intent.NOTIFICATION_RECEIVED":
                receiveNotificationReceived(context, bundle);
                break;
            case "cn.jpush.android.intent.NOTIFICATION_OPENED":
                receiveNotificationOpened(bundle);
                break;
            case "cn.jpush.android.intent.MESSAGE_RECEIVED":
                receiveMessageReceived(context, bundle);
                break;
        }
    }

    /**
     * 收到消息
     *
     * @param context
     * @param bundle
     */
    private void receiveNotificationReceived(final Context context, Bundle bundle) {
        // A locked screen is woken and unlocked before the text is logged; nothing else is done
        // with the notification here.
        if (ScreenUtil.isScreenLock()) {
            ScreenUtil.wakeUpAndUnlock(context);
        }
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String content = bundle.getString("cn.jpush.android.ALERT");
        LogUtil.d(TAG, "title=" + title + "。content=" + content);
    }

    /**
     * 点击通知
     *
     * @param bundle
     */
    private void receiveNotificationOpened(Bundle bundle) {
        // Each early return leaves the tap without navigation: an empty extra, a null parse
        // result, or an empty parameters string.
        String json = bundle.getString("cn.jpush.android.EXTRA");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        PushVo pushVo = JSON.parseObject(json, PushVo.class);
        if (pushVo == null) {
            return;
        }
        if (TextUtils.isEmpty(pushVo.parameters)) {
            return;
        }
        LogUtil.d(TAG, "parameters = " + pushVo.parameters);
        // The parameters string is passed on unparsed, so its format is whatever
        // NavigationHelper.jumpTo expects.
        NavigationHelper.jumpTo(null, pushVo.parameters);
    }

    /**
     * Holds the subscription of the latest wait started by waitingMainTabActivityShow, so that
     * onNext can stop the poll once the invite has been shown.
     */
    private Disposable mDisposable;

    /**
     * 收到自定义消息
     *
     * @param bundle
     */
    private void receiveMessageReceived(final Context context, Bundle bundle) {
        String json = bundle.getString("cn.jpush.android.EXTRA");
        LogUtil.d(TAG, "json=" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        PushVo pushVo = JSON.parseObject(json, PushVo.class);
        if (pushVo == null) {
            return;
        }
        // Example: the extra {"kinds":2,"parameters":"{...}"} goes to receiveVideoPush; kinds 1 or
        // any other number leads to no action.
        switch (pushVo.kinds) {
            case 1:
                //typeID:1、电话邀请 2、视频邀请

                break;
            case 2:
                receiveVideoPush(context, pushVo);
                break;
        }
    }

    private void receiveVideoPush(final Context context, PushVo pushVo) {
        if (TextUtils.isEmpty(pushVo.parameters)) {
            return;
        }
        final PushParamVo pushParamVo = JSON.parseObject(pushVo.parameters, PushParamVo.class);
        // Without a meetingId or a doctor no invite is built, and showVideoInviteDialog reads
        // doctor fields without checking for null.
        if (pushParamVo == null || TextUtils.isEmpty(pushParamVo.meetingId) || pushParamVo.doctor == null) {
            return;
        }
        // Only status 1 (incoming invite) and status 5 (added invite) reach the dialog; other
        // statuses, such as 99 (busy), are dropped.
        if (pushParamVo.connectStatus == 1 || pushParamVo.connectStatus == 5) {
            if (ScreenUtil.isScreenLock()) {
                ScreenUtil.wakeUpAndUnlock(context);
            }
            // The shown flag is read once here and then again on each poll tick.
            if (BaseVariable.mIsMainTabActivityShowed) {
                showVideoInviteDialog(context, pushParamVo);
            } else {
                waitingMainTabActivityShow(context, pushParamVo);
            }
        }
    }

    private void waitingMainTabActivityShow(final Context context, final PushParamVo pushParamVo) {
        // Ticks start after one second and repeat every second; take(5) ends the wait after about
        // five seconds. If the flag is still false at the fifth tick (value 4), the invite is
        // never shown. Ticks are delivered on the main thread, where the navigation runs.
        Observable.interval(1, 1, TimeUnit.SECONDS).take(5).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onNext can cancel the remaining ticks.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        LogUtil.d("TAG","aLong======="+aLong);
                        if (BaseVariable.mIsMainTabActivityShowed) {
                            //停止倒计时
                            showVideoInviteDialog(context, pushParamVo);
                            // Disposing on the first tick where the flag is true stops later ticks
                            // from opening the invite again.
                            mDisposable.dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showVideoInviteDialog(Context context, PushParamVo pushParamVo) {
        // These keys form the JSON sent as meetingVoJsonStr. uid and displayName come from the
        // patient, when the push holds one, not the doctor. The screen opens with zero enter and
        // exit animations.
        Map<String, Object> map = new ArrayMap<>();
        map.put("meetingId", pushParamVo.meetingId);
        map.put("docName", pushParamVo.doctor.doctorName);
        map.put("docHeaderUrl", pushParamVo.doctor.header);
        if (pushParamVo.patient != null) {
            map.put("uid", pushParamVo.patient.uid);
            map.put("displayName", pushParamVo.patient.patientName);
        }
        // fastjson serialises the map; when there is no patient, the JSON has only meetingId,
        // docName and docHeaderUrl.
        String meetingVoJsonStr = JSON.toJSONString(map);
        //进入页面
        ARouter.getInstance().build("/video/VideoInviteActivity")
                .withString("meetingVoJsonStr", meetingVoJsonStr)
                .withBoolean("isCloud", pushParamVo.businessType == 0)
                .withOptionsCompat(ActivityOptionsCompat.makeCustomAnimation(context, 0, 0)).navigation();
    }
}
