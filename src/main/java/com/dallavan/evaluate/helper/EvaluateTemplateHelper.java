/*
 * Fetches the evaluation template from the server and, when the service is switched on, opens the
 * evaluation edit page with it. A loading dialog on the calling activity covers the request:
 * cancelling the dialog cancels the network task, and onFinish dismisses it. The parsed template
 * is re-serialized to a JSON string and passed to the next page along with the order number and
 * doctor fields.
 */
package com.dallavan.evaluate.helper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.evaluate.model.EvaluateTemplateVo;

public class EvaluateTemplateHelper {
    private NetworkTask mNetworkTask = new NetworkTask();

    public EvaluateTemplateHelper() {
    }

    /**
     * 获取评价模板，成功后跳转到评价编辑页
     */
    public void getEvaluateTemplate(final BaseLoadingActivity baseLoadingActivity, String hisOrderNo, String DoctorCode, String DoctorName){
        baseLoadingActivity.showLoadingDialog(() -> mNetworkTask.cancel());
        // Template id 2 is sent here as a string and passed again as the int extra
        // evaluateTemplateId, so the two must change together.
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/evaluation/getEvaluationTemplate")
                .addParameter("templateId","2")
                .onSuccess((msg, data, extra) -> {
                    EvaluateTemplateVo evaluateTemplateVo = JSON.parseObject(data, EvaluateTemplateVo.class);
                    // A null parse result stops here with a toast, and no page is opened.
                    if (evaluateTemplateVo == null){
                        ToastUtil.showShort("评价模板获取失败");
                        return;
                    }
                    // Any isService value other than 1 means the feature is off, so the user is
                    // told and the edit page is not opened.
                    if (!evaluateTemplateVo.turnOnEvaluateService()){
                        ToastUtil.showShort("暂未开启评价功能");
                        return;
                    }
                    ARouter.getInstance().build("/evaluate/EvaluateEditActivity")
                            .withString("templateJson", JSONObject.toJSONString(evaluateTemplateVo))
                            .withInt("evaluateTemplateId",2)
                            .withString("hisOrderNo",hisOrderNo)
                            .withString("doctorCode",DoctorCode)
                            .withString("doctorName",DoctorName)
                            .navigation();
                })
                .onFail((code, msg) -> {
                    ToastUtil.showShort(msg);
                })
                .onFinish(baseLoadingActivity::dismissLoadingDialog)
                .post(baseLoadingActivity);
    }

}
