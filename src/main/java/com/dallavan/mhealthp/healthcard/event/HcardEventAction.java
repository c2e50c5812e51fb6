package com.dallavan.mhealthp.healthcard.event;

/**
 * Eventbus事件类型
 */
public class HcardEventAction {

    //SSO登录标示
    public static final String Hcard_ACCOUNT_SSO_LOGIN_EVENT = "HcardSSOLoginEvent";

    //取消申请成功
    public static final String Hcard_CANCEL_APPLY_SUCCESS_EVENT = "HcardCancelApplySuccessEvent";

    //关闭所有activity界面
    public static final String Hcard_CLOSE_ALL_ACTIVITY_EVENT = "HcardCloseAllActivityEvent";

    //修改申请成功
    public static final String Hcard_MODIFY_APPLY_SUCCESS_EVENT = "HcardModifyApplySuccessEvent";

    //支付成功
    public static final String Hcard_PAY_SUCCESS_EVENT = "HcardPaySuccessEvent";

}
