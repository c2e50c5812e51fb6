/*
 * Central list of event-bus channel names, kept as string constants so that whoever posts an Event
 * and whoever subscribes name the same channel. The string value, not the Java name, is what is
 * passed into an Event, so changing a value renames that channel for every poster and subscriber
 * at once. The class holds only constants and cannot be instantiated.
 */
package com.dallavan.common.event;

/**
 * 事件总线通道
 */

public final class EventAction {
    //整个应用的事件消息通道
    public static final String BASEPAY_SHOW_PAYED_FRAGMENT_EVENT = "ShowPayedFragmentEvent";
    public static final String BASEPAY_WECHATPAY_FAILED_EVENT = "WechatPayFailedEvent";
    public static final String BASEPAY_WECHATPAY_SUCCESS_EVENT = "WechatPaySuccessEvent";
    public static final String BASEPAY_PAY_SUCCESS_EVENT = "PaySuccessEvent";
    public static final String BASEPAY_PAY_FAILED_EVENT = "PayFailedEvent";
    public static final String CLOSE_ALL_ACTIVITY_EVENT = "CloseAllActivityEvent";
    /**
     * The prefix groups constants by feature area, but it appears only in the Java name:
     * ACCOUNT_LOGIN_SUCCESS_EVENT carries the plain value LoginSuccessEvent.
     */
    public static final String ACCOUNT_LOGIN_SUCCESS_EVENT = "LoginSuccessEvent";
    public static final String ACCOUNT_LOGOUT_EVENT = "LogoutEvent";
    public static final String ACCOUNT_SSO_LOGIN_EVENT = "SSOLoginEvent";
    public static final String RECHARGE_SUCCESS_EVENT = "RechargeSuccessEvent";
    public static final String APP_MSG_HAS_READ_EVENT = "MsgHasReadEvent";
    public static final String APP_UPDATE_MSG_COUNT_EVENT = "UpdateMsgCountEvent";
    public static final String FAMILY_ADD_FAMILY_SUCCESS_EVENT = "AddFamilySuccessEvent";
    public static final String FAMILY_CHANGE_FAMILY_EVENT = "ChangeFamilyEvent";
    public static final String FAMILY_MODIFY_FAMILY_SUCCESS_EVENT = "ModifyFamilySuccessEvent";
    public static final String FAMILY_DELETE_FAMILY_SUCCESS_EVENT = "DeleteFamilySuccessEvent";
    public static final String FAMILY_REMOVE_BIND_SUCCESS_EVENT = "RemoveBindSuccessEvent";
    public static final String FAMILY_UPDATE_TO_UN_CERTIFICATE_EVENT = "UpdateToUnCertificateEvent";
    public static final String FAMILY_CERTIFICATE_SUCCESS_EVENT = "CertificateSuccessEvent";
    public static final String FAMILY_COMPLETE_INFO_SUCCESS_EVENT = "CompleteInfoSuccessEvent";
    public static final String ADDRESS_ADD_SUCCESS_EVENT = "AddAddressSuccessEvent";
    public static final String ADDRESS_MODIFY_SUCCESS_EVENT = "ModifyAddressSuccessEvent";
    public static final String ADDRESS_CHANGE_EVENT = "ChangeAddressEvent";
    public static final String SIGN_SUCCESS_EVENT = "SignSuccessEvent";
    public static final String EVALUATE_SUCCESS_EVENT = "EvaluateSuccessEvent";
    public static final String APPOINT_SUCCESS_EVENT = "AppointSuccessEvent";
    public static final String APPOINT_CANCEL_SUCCESS_EVENT = "CancelAppointSuccessEvent";
    public static final String DICTIONARY_SELECTED = "DictionarySelected";
    /**
     * DictionaryDelegate posts this with the fetched DictionaryGroupVo as the event payload.
     */
    public static final String DICTIONARY_GET_SUCCEED = "DictionaryGetSucceed";
    /**
     * DictionaryDelegate posts this with the ApiException's message string as payload, so
     * subscribers get text rather than the exception itself.
     */
    public static final String DICTIONARY_GET_FAILED = "DictionaryGetFailed";
    public static final String ZXWZ_END_EVENT = "ZxwzEndEvent";
    /**
     * The private constructor keeps the holder from being instantiated, leaving only the static
     * constants usable.
     */
    private EventAction() {
    }
}
