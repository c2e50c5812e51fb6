/*
 * Asks the server whether a trade has been paid and reports the answer to an optional listener. A
 * success shows a toast and reports code 1 with no extra values. A failure reports code 2 with the
 * server's message and the trade number that was queried.
 */
package com.dallavan.basepay.helper;

import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.basepay.helper.listener.OnQueryPayResultListener;
import com.dallavan.common.network.NetworkTask;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class QueryPayResultHelper {

    private OnQueryPayResultListener mOnQueryPayResultListener;
    /**
     * Created by the first query and reused; each query sets up the same task again.
     */
    private NetworkTask mQueryResultTask;

    public QueryPayResultHelper() {
    }

    public QueryPayResultHelper setOnQueryPayResultListener(OnQueryPayResultListener onQueryPayResultListener) {
        mOnQueryPayResultListener = onQueryPayResultListener;
        return this;
    }

    /**
     * 查询支付结果
     */
    public void queryPayResult(RxAppCompatActivity activity, String outTradeNo) {
        if (mQueryResultTask == null)
            mQueryResultTask = new NetworkTask();
        mQueryResultTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/agPay/payProcessTrade")
                .addParameter("outTradeNo", outTradeNo)
                .onSuccess((msg, data, extra) -> {
                    ToastUtil.showShort("支付成功");
                    // The listener is optional: without one, a success still shows the toast and a
                    // failure passes silently.
                    if (mOnQueryPayResultListener != null) {
                        mOnQueryPayResultListener.payResult(1, null, null);
                    }
                })
                .onFail((code, msg) -> {
                    if (mOnQueryPayResultListener != null) {
                        mOnQueryPayResultListener.payResult(2, msg, outTradeNo);
                    }
                })
                .post(activity);
    }

    public void cancel() {
        // Before the first query there is no task, so cancelling does nothing.
        if (mQueryResultTask != null)
            mQueryResultTask.cancel();
    }
}
