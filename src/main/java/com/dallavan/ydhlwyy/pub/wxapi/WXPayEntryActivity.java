/*
 * Receives WeChat SDK callbacks for payment results, turns a pay response into an app-wide
 * EventBus event and then closes itself. Both onCreate and onNewIntent hand the delivered intent
 * to the SDK, which calls back onReq or onResp on this activity. onResp always ends with finish(),
 * whatever the response type or code.
 */
package com.dallavan.ydhlwyy.pub.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and reused by onNewIntent, which only runs on an instance that already
     * went through onCreate.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("////","////////WX9999");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("////","////////WX8888");
        // setIntent replaces the stored intent so later getIntent calls see this delivery rather
        // than the one that first launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.i("////","////////WX33333");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.i("////","////////WX7777");
        // 5: WeChat pay response
        if (baseResp.getType() == 5) {
            // 0 is success, -1 an error and -2 a user cancel, and both failures post the same
            // event; any other code posts nothing and shows no toast, but the activity still
            // finishes below.
            switch (baseResp.errCode){
                case 0 :
                    EventBus.getDefault().post(new Event<>("WechatPaySuccessEvent"));
                    Log.i("////","////////WX1111");
                    break;
                case -1 :
                    EventBus.getDefault().post(new Event<>("WechatPayFailedEvent"));
                    ToastUtil.showShort("支付失败");
                    Log.i("////","////////WX2222");
                    break;
                case -2 :
                    EventBus.getDefault().post(new Event<>("WechatPayFailedEvent"));
                    ToastUtil.showShort("支付取消");
                    Log.i("////","////////WX3333");
                    break;
            }
        }
        finish();
    }
}
