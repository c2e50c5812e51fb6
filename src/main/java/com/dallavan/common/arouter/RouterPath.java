/*
 * Keeps the app's route paths as public String constants, so callers name a page or fragment by
 * constant instead of retyping its path. Each path has the form /group/Name. ARouter uses the
 * first segment as the default group, such as app in /app/MainTabActivity. The section headings do
 * not decide the group; the string does. Two lists at the end reuse these constants to pick out
 * subsets of destinations, one for the login filter and one for the completed-information filter.
 */
package com.dallavan.common.arouter;

import java.util.Arrays;
import java.util.List;

/**
 * Every String constant here is a compile-time constant, so javac copies its value into each class
 * that references it. A changed path reaches those classes only after they are recompiled too.
 */
public class RouterPath {

    // app -----------------------------------------------------------------------
    public static final String APP_MAIN_TAB_ACTIVITY = "/app/MainTabActivity";
    /**
     * A constant only reaches its page when its value equals, character for character and case
     * included, the path the destination registers, because routes are looked up by exact string.
     */
    public static final String APP_LOADING_ACTIVITY = "/app/LoadingActivity";
    /**
     * Apart from APP_ZY_SERVICE_ACTIVITY, none of the app paths appears in either filter list.
     */
    public static final String APP_ABOUT_ACTIVITY = "/app/AboutActivity";
    public static final String APP_ADVERTISEMENT_ACTIVITY = "/app/AdvertisementActivity";
    public static final String APP_SETTING_ACTIVITY = "/app/SettingActivity";
    public static final String APP_MSG_DETAIL_ACTIVITY = "/app/MsgDetailActivity";
    /**
     * This path appears in both filter lists at the end of the class.
     */
    public static final String APP_ZY_SERVICE_ACTIVITY = "/app/ZyServiceActivity";
    /**
     * The last segment ends in AppService rather than Activity. The constant is a bare string and
     * carries no type, so what it resolves to depends only on what is registered under this exact
     * path.
     */
    public static final String APP_SERVICE = "/app/AppService";

    // account -----------------------------------------------------------------------
    public static final String ACCOUNT_LOGIN_ACTIVITY = "/account/LoginActivity";
    public static final String ACCOUNT_REGISTER_ACTIVITY = "/account/RegisterActivity";
    public static final String ACCOUNT_FORGET_PWD_ACTIVITY = "/account/ForgetPwdActivity";
    /**
     * This path is in NEED_LOGIN_FILTER_LIST but not in NEED_COMPLINFO_FILTER_LIST. It is the only
     * entry of the login list that the other list lacks.
     */
    public static final String ACCOUNT_SETTING_ACTIVITY = "/account/AccountSettingActivity";
    public static final String ACCOUNT_MODIFY_PWD_ACTIVITY = "/account/ModifyPwdActivity";
    public static final String ACCOUNT_MODIFY_MOBILE_ACTIVITY = "/account/ModifyMobileActivity";

    // address -----------------------------------------------------------------------
    public static final String ADDRESS_MANAGE_ACTIVITY = "/address/AddressManageActivity";
    public static final String ADDRESS_EDIT_ACTIVITY = "/address/AddressEditActivity";

    // appoint -----------------------------------------------------------------------
    public static final String APPOINT_RECORD_ACTIVITY = "/appoint/AppointRecordActivity";
    /**
     * Of the appoint paths, only APPOINT_NOTICE_ACTIVITY and APPOINT_RECORD_ACTIVITY are listed in
     * the filter lists, and both of them are in each list.
     */
    public static final String APPOINT_SEARCH_ACTIVITY = "/appoint/AppointSearchActivity";
    public static final String APPOINT_CONFIRM_ACTIVITY = "/appoint/AppointConfirmActivity";
    public static final String APPOINT_SUCCESS_ACTIVITY = "/appoint/AppointSuccessActivity";
    public static final String APPOINT_NOTICE_ACTIVITY = "/appoint/AppointNoticeActivity";
    public static final String APPOINT_RECORD_DETAIL_ACTIVITY = "/appoint/AppointRecordDetailActivity";
    public static final String APPOINT_CANCEL_ACTIVITY = "/appoint/CancelAppointActivity";
    public static final String APPOINT_DEPT_LIST_ACTIVITY = "/appoint/DeptListActivity";
    public static final String APPOINT_DOC_LIST_ACTIVITY = "/appoint/DocListActivity";
    public static final String APPOINT_DOC_INFO_ACTIVITY = "/appoint/DocInfoActivity";
    public static final String APPOINT_DISEASE_DESCRIBE_ACTIVITY = "/appoint/DiseaseDescribeActivity";
    public static final String APPOINT_DOC_HOME_ACTIVITY = "/appoint/DocHomeActivity";

    // Order -----------------------------------------------------------------------
    public static final String ORDER_ACTIVITY = "/order/OrderActivity";
    public static final String ORDER_INSTRUCTIONS_OF_TAKE_ACTIVITY = "/order/InstructionsOfTakeActivity";
    public static final String ORDER_CHECK_EXPRESS_ACTIVITY = "/order/CheckExpressActivity";
    public static final String ORDER_SCAN_CODE_EXECUTE_ACTIVITY = "/order/ScanCodeExecuteActivity";

    // archives -----------------------------------------------------------------------
    public static final String ARCHIVES_LIST_ACTIVITY = "/archives/ArchivesListActivity";
    public static final String ARCHIVES_DETAIL_ACTIVITY = "/archives/ArchivesDetailActivity";
    public static final String ARCHIVES_PRESCRIPTION_ACTIVITY = "/archives/PrescriptionActivity";
    /**
     * Fragment routes share the archives group with the activity routes. Only the final segment
     * tells a fragment path from an activity path.
     */
    public static final String ARCHIVES_PRESCRIPTION_FRAGMENT = "/archives/PrescriptionFragment";
    public static final String ARCHIVES_PRESCRIPTION_TAB_FRAGMENT = "/archives/PrescriptionTabFragment";

    // basepay -----------------------------------------------------------------------
    public static final String BASEPAY_COMMON_PAY_ACTIVITY = "/basepay/CommonPayActivity";
    /**
     * These basepay results are separate from the discharge-settlement success and failure routes
     * further down, which live in the cyjs group.
     */
    public static final String BASEPAY_PAY_FAILED_ACTIVITY = "/basepay/PayFailedActivity";
    public static final String BASEPAY_PAY_SUCCESS_ACTIVITY = "/basepay/PaySuccessActivity";

    // cloud -----------------------------------------------------------------------
    public static final String CLOUD_HOME_ACTIVITY = "/cloud/CloudHomeActivity";

    // common -----------------------------------------------------------------------
    public static final String COMMON_DICTIONARY_ACTIVITY = "/common/DictionaryActivity";
    /**
     * None of the common paths appears in either filter list.
     */
    public static final String COMMON_IMG_ACTIVITY = "/common/ImgActivity";
    public static final String COMMON_SELECT_HOSP_AREA_ACTIVITY = "/common/SelectHospAreaActivity";
    public static final String COMMON_WEB_ACTIVITY = "/common/WebActivity";

    // evaluate -----------------------------------------------------------------------
    public static final String EVALUATE_DETAIL_ACTIVITY = "/evaluate/EvaluateDetailActivity";
    public static final String EVALUATE_EDIT_ACTIVITY = "/evaluate/EvaluateEditActivity";
    public static final String EVALUATE_MORE_ACTIVITY = "/evaluate/MoreEvaluateActivity";

    // family -----------------------------------------------------------------------
    public static final String FAMILY_FAMILY_INFO_ACTIVITY = "/family/FamilyInfoActivity";
    public static final String FAMILY_COMPLETE_INFO_ACTIVITY = "/family/CompleteInfoActivity";
    public static final String FAMILY_ADD_FAMILY_ACTIVITY = "/family/AddFamilyActivity";
    public static final String FAMILY_CHANGE_FAMILY_ACTIVITY = "/family/ChangeFamilyActivity";
    public static final String FAMILY_CERTIFICATE_MANAGE_ACTIVITY = "/family/CertificateManageActivity";
    /**
     * This path is only in NEED_COMPLINFO_FILTER_LIST. The login list leaves it out, so it is the
     * one entry that the completed-information list adds.
     */
    public static final String FAMILY_CERTIFICATE_ACTIVITY = "/family/CertificateActivity";
    /**
     * Listed in both filter lists.
     */
    public static final String FAMILY_MY_FAMILY_LIST_ACTIVITY = "/family/MyFamilyListActivity";
    public static final String FAMILY_QRCODE_ACTIVITY = "/family/QrcodeActivity";
    /**
     * The three health-record constants sit under the family heading, but their paths start with
     * /healthrecord, so they belong to that group. HEALTH_RECORD_ACTIVTY is the last entry of both
     * lists.
     */
    public static final String HEALTH_RECORD_ACTIVTY = "/healthrecord/HealthRecordHomeActivity";
    public static final String HEALTH_RECORD_OUTPATIENT_ACTIVTY = "/healthrecord/OutPatientDetailActivity";
    public static final String HEALTH_RECORD_INPATIENT_ACTIVTY = "/healthrecord/InPatientDetailActivity";

    // fzpy -----------------------------------------------------------------------
    public static final String FZPY_FZPY_ACTIVITY = "/fzpy/FzpyActivity";
    /**
     * Only FZPY_FZPY_ACTIVITY is in the filter lists; this chat path is in neither.
     */
    public static final String FZPY_CHAT_ACTIVITY = "/fzpy/FzpyChatActivity";

    // hosp -----------------------------------------------------------------------
    public static final String HOSP_INTRODUCE_ACTIVITY = "/hosp/HospIntroduceActivity";

    // intelligent -----------------------------------------------------------------------
    public static final String INTELLIGENT_ACTIVITY = "/intelligent/IntelligentActivity";
    /**
     * No intelligent path is in either filter list.
     */
    public static final String INTELLIGENT_PATIENT_INFO_ACTIVITY = "/intelligent/IntelligentPatientInfoActivity";
    public static final String INTELLIGENT_SELECT_DEPT_ACTIVITY = "/intelligent/IntelligentSelectDeptActivity";

    // mzfy -----------------------------------------------------------------------
    public static final String MZFY_HOME_ACTIVITY = "/mzfy/MzfyHomeActivity";
    /**
     * MZFY_HOME_ACTIVITY is in both lists, while this detail path is in neither.
     */
    public static final String MZFY_DETAIL_ACTIVITY = "/mzfy/MzfyDetailActivity";

    // pay -----------------------------------------------------------------------
    public static final String PAY_HOME_ACTIVITY = "/pay/PayHomeActivity";
    /**
     * Of the pay group, only PAY_HOME_ACTIVITY above is in the filter lists; this and the rest are
     * not.
     */
    public static final String PAY_ON_LINE_ACTIVITY = "/pay/PayOnLineActivity";
    public static final String PAY_DETAIL_ACTIVITY = "/pay/PayDetailActivity";
    public static final String PAY_CONFIRM_ACTIVITY = "/pay/ConfirmPayActivity";
    public static final String PAY_INSTRUCTION_ACTIVITY = "/pay/PayInstructionActivity";

    // prepay -----------------------------------------------------------------------
    public static final String PREPAY_HOME_ACTIVITY = "/prepay/PrepayHomeActivity";
    /**
     * The prepay group mixes the spellings Prepay and PrePay in its last segments. Since matching
     * is case-sensitive, each must be kept exactly as written. Only PREPAY_HOME_ACTIVITY is in the
     * filter lists.
     */
    public static final String PREPAY_HOME_SEC_ACTIVITY = "/prepay/PrePayActivity";
    public static final String PREPAY_CONFIRM_ACTIVITY = "/prepay/PrePayConfirmActivity";
    public static final String PREPAY_RECORD_ACTIVITY = "/prepay/PrePayRecordActivity";
    public static final String PREPAY_PAY_ACTIVITY = "/prepay/PrepayPayActivity";

    // queue -----------------------------------------------------------------------
    public static final String QUEUE_HOME_ACTIVITY = "/queue/QueueHomeActivity";
    /**
     * QUEUE_TWO_TAB_ACTIVITY is the queue path listed in both filter lists; QUEUE_HOME_ACTIVITY
     * and this cloud path are in neither.
     */
    public static final String QUEUE_CLOUD_ACTIVITY = "/queue/CloudQueueActivity";
    public static final String QUEUE_TWO_TAB_ACTIVITY = "/queue/TwoTabQueueActivity";

    // inventory -----------------------------------------------------------------------
    public static final String INVENTORY_HOME_ACTIVITY = "/inventory/InventoryHomeActivity";
    /**
     * INVENTORY_HOME_ACTIVITY above is in both filter lists, while this and the other inventory
     * paths are not.
     */
    public static final String INVENTORY_ZYFY_ACTIVITY = "/inventory/ZyfyActivity";
    /**
     * The constant name and the last path segment differ here; the path ends in PayListActivity.
     * To find its destination, search by the path string rather than the constant name.
     */
    public static final String INVENTORY_MRQD_ACTIVITY = "/inventory/PayListActivity";
    public static final String INVENTORY_HISTORY_RECORDS_ACTIVITY = "/inventory/HistoryRecordsActivity";
    public static final String INVENTORY_HISTORY_ZYFY_ACTIVITY = "/inventory/HistoryZyfyActivity";

    // report -----------------------------------------------------------------------
    public static final String REPORT_HOME_ACTIVITY = "/report/ReportHomeActivity";
    /**
     * REPORT_HOME_ACTIVITY is in both lists; the check and inspect report paths are in neither.
     */
    public static final String REPORT_CHECK_ACTIVITY = "/report/CheckReportActivity";
    /**
     * Though placed under the report heading, this path belongs to the healthrecord group, and its
     * last segment starts with a lowercase h, as does the inspect detail path below.
     */
    public static final String HEALTH_REPORT_CHECK_DETAIL_ACTIVITY = "/healthrecord/healthCheckDetailActivity";
    /**
     * Fragment routes for the check and inspect reports, kept in the report group beside their
     * activities.
     */
    public static final String REPORT_CHECK_FRAGMENT = "/report/CheckReportFragment";
    public static final String REPORT_INSPECT_ACTIVITY = "/report/InspectReportActivity";
    public static final String HEALTH_REPORT_INSPECT_DETAIL_ACTIVITY = "/healthrecord/healthInspectDetailActivity";
    public static final String REPORT_INSPECT_FRAGMENT = "/report/InspectReportFragment";
    public static final String REPORT_CHECK_DETAIL_ACTIVITY = "/report/CheckDetailActivity";
    public static final String REPORT_INSPECT_DETAIL_ACTIVITY = "/report/InspectDetailActivity";

    // sign -----------------------------------------------------------------------
    public static final String SIGN_HOME_ACTIVITY = "/sign/SignHomeActivity";

    // zxwz -----------------------------------------------------------------------
    public static final String ZXWZ_ZXWZ_ACTIVITY = "/zxwz/ZxwzActivity";
    /**
     * Only ZXWZ_ZXWZ_ACTIVITY is in the filter lists; this chat path is in neither.
     */
    public static final String ZXWZ_CHAT_ACTIVITY = "/zxwz/ZxwzChatActivity";

    // video -----------------------------------------------------------------------
    public static final String VIDEO_INVITE_ACTIVITY = "/video/VideoInviteActivity";

    // 挂号单 -----------------------------------------------------------------------
    public static final String SIGN_GHD_ACTIVITY = "/sign/GhdActivity";

    //充值记录
    public static final String RECHARGE_RECORD_ACTIVITY = "/recharge/RechargeRecordActivity";

    //充值记录详情
    public static final String RECHARGE_RECORD_DETAIL_ACTIVITY = "/recharge/RecordDetailActivity";

    //账户充值
    public static final String RECHARGE_HOME_ACTIVITY = "/recharge/RechargeHomeActivity";

    /***********院内导航-住院预约(就诊服务)**********************/
    public static final String HOSPITALIZATION_APPOINTMENT_ACTIVITY = "/hospitalzation/HospitalzationAppointmentMainActivity";

    /***********出院结算**********************/
    // 首页
    public static final String DISCHARGE_SETTLEMENT_HOME_ACTIVITY = "/cyjs/DischargeSettlementHomeActivity";
    // 详情
    public static final String DISCHARGE_SETTLEMENT_DETAIL_ACTIVITY = "/cyjs/DischargeSettlementDetailActivity";
    // 支付成功
    public static final String DISCHARGE_SETTLEMENT_PAY_SUCCEED_ACTIVITY = "/cyjs/DischargeSettlementPaySucceedActivity";
    // 支付失败
    public static final String DISCHARGE_SETTLEMENT_PAY_FAILED_ACTIVITY = "/cyjs/DischargeSettlementPayFailedActivity";

    /***********账户查询**********************/
    // 账户查询
    public static final String RECHARGE_ACCOUNT_QUERY_ACTIVITY = "/recharge/AccountQueryActivity";

    // 需要登录过滤的activity列表
    public static final List<String> NEED_LOGIN_FILTER_LIST = Arrays.asList(
            APPOINT_NOTICE_ACTIVITY, // 我的预约
            CLOUD_HOME_ACTIVITY, // 云报告列表
            REPORT_HOME_ACTIVITY, // 就诊报告
            INVENTORY_HOME_ACTIVITY,
            PREPAY_HOME_ACTIVITY, // 门诊预结算
            SIGN_HOME_ACTIVITY, // 就诊签到
            QUEUE_TWO_TAB_ACTIVITY, // 候诊排队
            PAY_HOME_ACTIVITY, // 诊间支付
            MZFY_HOME_ACTIVITY, // 门诊费用
            FZPY_FZPY_ACTIVITY, // 复诊开药
            ZXWZ_ZXWZ_ACTIVITY,
            FAMILY_MY_FAMILY_LIST_ACTIVITY, // 我的就诊人列表
            APPOINT_RECORD_ACTIVITY, // 预约记录
            RECHARGE_ACCOUNT_QUERY_ACTIVITY, // Account_query
            ACCOUNT_SETTING_ACTIVITY, // 账户中心
            APP_ZY_SERVICE_ACTIVITY, // 入院服务
            HEALTH_RECORD_ACTIVTY // 健康档案
    );

    /**
     * The first fourteen entries match NEED_LOGIN_FILTER_LIST in the same order. After them this
     * list omits ACCOUNT_SETTING_ACTIVITY and inserts FAMILY_CERTIFICATE_ACTIVITY, so each list
     * holds seventeen paths. Arrays.asList makes both lists fixed-size: add or remove throws
     * UnsupportedOperationException, though set can still replace an element. contains uses
     * String.equals, so only an exact path matches. For example, /family/CertificateActivity is
     * found, while /family/certificateActivity or a path with a trailing slash is not.
     */
    public static final List<String> NEED_COMPLINFO_FILTER_LIST = Arrays.asList(
            APPOINT_NOTICE_ACTIVITY, // 我的预约
            CLOUD_HOME_ACTIVITY, // 云报告列表
            REPORT_HOME_ACTIVITY, // 就诊报告
            INVENTORY_HOME_ACTIVITY,
            PREPAY_HOME_ACTIVITY, // 门诊预结算
            SIGN_HOME_ACTIVITY, // 就诊签到
            QUEUE_TWO_TAB_ACTIVITY, // 候诊排队
            PAY_HOME_ACTIVITY, // 诊间支付
            MZFY_HOME_ACTIVITY, // 门诊费用
            FZPY_FZPY_ACTIVITY, // 复诊开药
            ZXWZ_ZXWZ_ACTIVITY,
            FAMILY_MY_FAMILY_LIST_ACTIVITY, // 我的就诊人列表
            APPOINT_RECORD_ACTIVITY, // 预约记录
            RECHARGE_ACCOUNT_QUERY_ACTIVITY, // Account_query
            APP_ZY_SERVICE_ACTIVITY, // 入院服务
            FAMILY_CERTIFICATE_ACTIVITY, // 实名认证
            HEALTH_RECORD_ACTIVTY // 健康档案
    );
}
