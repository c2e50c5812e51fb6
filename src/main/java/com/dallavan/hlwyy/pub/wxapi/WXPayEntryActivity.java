/*
 * Receives WeChat Pay results through the WeChat Open SDK and turns them into app events. The
 * SDK's handleIntent, called on creation and on each new intent, reads the launching intent and
 * calls back onReq or onResp on this activity. For payment responses, onResp posts a success or
 * failure EventBus event and shows a toast; after any response it finishes the activity.
 */
package com.dallavan.hlwyy.pub.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("////", "////////WX9999");
        // api is created here and reused by onNewIntent, so that method relies on onCreate having
        // run first.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("////", "////////WX8888");
        // setIntent keeps getIntent() returning the newest intent before the intent is handed to
        // the SDK.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.i("////", "////////WX33333");
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("////", "////////WX7777");
        // Only payment responses post events; any other response just closes the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // As the toasts show, 0 is success, -1 failure and -2 cancel; cancel posts the same
            // failed event as failure, and other codes post nothing.
            switch (resp.errCode) {
                case 0:
                    EventBus.getDefault().post(new Event<>("WechatPaySuccessEvent"));
                    ToastUtil.showShort("支付成功");
                    Log.i("////", "////////WX1111");
                    break;
                case -1:
                    EventBus.getDefault().post(new Event<>("WechatPayFailedEvent"));
                    ToastUtil.showShort("支付失败");
                    Log.i("////", "////////WX2222");
                    break;
                case -2:
                    EventBus.getDefault().post(new Event<>("WechatPayFailedEvent"));
                    ToastUtil.showShort("支付取消");
                    Log.i("////", "////////WX3333");
                    break;
            }
        }
        // The activity finishes after every response; a request through onReq leaves it open.
        finish();
    }
}
