/*
 * Turns a push payload (JSON text) into screen navigation through ARouter. jumpTo reads linkType
 * and linkTarget and hands them to judgeByLinkType, which either opens linkTarget as a web page or
 * treats it as a module id. If the main tab screen is not yet showing, the dispatch is deferred:
 * jumpTo opens a loading route and polls BaseVariable.mIsMainTabActivityShowed. For module ids,
 * jumpByModuleId may first fetch the contact list over the network to resolve the uid or fid in
 * the payload into a FamilyVo. That member is kept in the static familyVo field, which the
 * per-module jump methods read when they build their routes.
 */
package com.dallavan.hlwyy.pub.helper;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.activity.BaseLoadingActivity;
import com.dallavan.baselib.util.ContextUtil;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.ActivityUtil;
import com.dallavan.common.util.H5ParamsUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationHelper {
    /**
     * Payload keys that name a family member. If either key is present, jump waits until the
     * contact-list lookup has finished.
     */
    private static final String UID = "uid";
    private static final String FID = "fid";

    /**
     * Disposable of the most recent wait. Each new wait in waitingMainTabActivityShow overwrites
     * it.
     */
    private static Disposable mDisposable;
    /**
     * One task shared by every lookup. The loading dialog's cancel action cancels this same
     * instance, so it cancels whichever lookup is in flight.
     */
    private static NetworkTask mQueryFamilyListTask = new NetworkTask();
    /**
     * Member resolved by the last lookup. jumpByModuleId clears it before each module jump, and
     * routes either pass it on as a parcelable or fall back to the stored default when it is null.
     */
    private static FamilyVo familyVo = null;

    /**
     * Entry point for a push payload. A null or empty string returns at once. The payload must
     * hold an int linkType and a string linkTarget. Text that is not JSON, or a payload missing
     * either key, throws inside the try; the exception is printed and nothing is opened.
     */
    public static void jumpTo(BaseLoadingActivity activity, String parameters) {
        if (TextUtils.isEmpty(parameters)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(parameters);
            int linkType = jsonObject.getInt("linkType");
            String linkTarget = jsonObject.getString("linkTarget");

            // When the main tab is already showing, the payload is dispatched at once on the
            // calling thread. Otherwise it is dispatched later from the polling subscription.
            if (BaseVariable.mIsMainTabActivityShowed) {
                judgeByLinkType(activity, linkType, linkTarget, jsonObject);
            } else {
                //如果MainTabActivity未显示，则先显示Loading
                ARouter.getInstance().build("/app/LoadingActivity").navigation();

                //然后等待MainTabActivity的显示
                waitingMainTabActivityShow(activity, linkType, linkTarget, jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the action by linkType. Only 2 (open linkTarget in the web screen) and 3 (treat
     * linkTarget as a module id) do anything; 1 and every other value are ignored.
     */
    private static void judgeByLinkType(BaseLoadingActivity activity, int linkType, String linkTarget, JSONObject jsonObject) {
        switch (linkType) {
            case 1:
                break;
            case 2:
                jumpH5(linkTarget);
                break;
            case 3:
                // A module route throws JSONException when a field it needs, such as inspectId or
                // checkId, is missing from the payload. It is caught here so a bad payload only
                // logs.
                try {
                    jumpByModuleId(activity, linkTarget, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Polls for the main tab instead of blocking. The caller returns right away, and the dispatch
     * happens on a later tick on the main thread.
     */
    private static void waitingMainTabActivityShow(
            BaseLoadingActivity activity, int linkType, String linkTarget, JSONObject jsonObject
    ) {
        // The first tick comes after 1 second and later ticks every second, and take(5) limits it
        // to 5 ticks. If the flag is still false after about 5 seconds, the sequence completes and
        // the payload is dropped.
        Observable.interval(1, 1, TimeUnit.SECONDS)
                .take(5)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    // Kept per subscriber so this wait disposes only its own subscription. The
                    // shared static mDisposable may already have been replaced by a later wait.
                    private Disposable mOwnDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mOwnDisposable = d;
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (BaseVariable.mIsMainTabActivityShowed) {
                            judgeByLinkType(activity, linkType, linkTarget, jsonObject);
                            // Disposing after the first successful dispatch stops the remaining
                            // ticks, so the same payload is not routed a second time.
                            mOwnDisposable.dispose();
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

    /**
     * Starts a module jump. It decides whether the payload's family member must be resolved before
     * the route is opened.
     */
    private static void jumpByModuleId(
            BaseLoadingActivity activity, String moduleId, JSONObject jsonObject
    ) throws JSONException {
        // Cleared first so a member resolved for an earlier payload is not passed into this
        // payload's route.
        familyVo = null;
        // A key only has to be present to trigger the lookup, even if its value is empty. In that
        // case setFamilyVo matches nothing and familyVo stays null.
        if (jsonObject.has(UID) || jsonObject.has(FID)) {
            compareFamilyVo(activity, moduleId, jsonObject);
        } else {
            jump(moduleId, jsonObject);
        }
    }

    /**
     * 比较获取的消息与当前账号
     */
    private static void compareFamilyVo(BaseLoadingActivity activity, String moduleId, JSONObject jsonObject) {
        // With no activity passed in, the top activity is used so the loading dialog still has a
        // host. If neither exists, the lookup runs without a dialog.
        BaseLoadingActivity mActivity = activity;
        if (mActivity == null) {
            mActivity = ActivityUtil.getTopActivityInstance();
        }

        if (mActivity != null) {
            // Dismissing the dialog through its cancel action cancels the shared lookup task.
            mActivity.showLoadingDialog(() -> mQueryFamilyListTask.cancel());
        }

        // mActivity may be reassigned above, so Java cannot capture it in a lambda. This
        // never-reassigned copy is what the finish callback uses.
        BaseLoadingActivity activity1 = mActivity;

        mQueryFamilyListTask
                .setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/contact/list")
                .onSuccess((msg, data, extra) -> {
                    // Parses the response data as a JSON array of FamilyVo and resolves the
                    // payload's member from it.
                    List<FamilyVo> familyVoList = JSON.parseArray(data, FamilyVo.class);
                    setFamilyVo(jsonObject, familyVoList);
                })
                .onFinish(() -> {
                    // The dialog is dismissed and the jump runs in the finish callback, not the
                    // success one. A successful lookup has therefore already set familyVo before
                    // the route reads it.
                    if (activity1 != null) {
                        activity1.dismissLoadingDialog();
                    }
                    try {
                        jump(moduleId, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .post(activity);
    }

    /**
     * Resolves familyVo from the list. An empty or null list gives null.
     */
    private static void setFamilyVo(JSONObject jsonObject, List<FamilyVo> familyVoList) {
        if (familyVoList == null || familyVoList.size() == 0) {
            familyVo = null;
            return;
        }

        try {
            // uid wins over fid: a non-empty uid is the only key tried, even if fid is also
            // present. If both are absent or empty, neither branch assigns, and familyVo keeps the
            // null set in jumpByModuleId.
            if (jsonObject.has(UID) && !TextUtils.isEmpty(jsonObject.getString(UID))) {
                String uid = jsonObject.getString(UID);
                for (FamilyVo tempFamilyVo : familyVoList) {
                    // Prefixing "" turns the member's field into text, so a uid of 42 matches the
                    // payload string "42". The first member that matches in list order wins.
                    if (uid.equals("" + tempFamilyVo.uid)) {
                        familyVo = tempFamilyVo;
                        return;
                    }
                }
                // No member carried this uid, so the route gets null and not a stale value.
                familyVo = null;
            } else if (jsonObject.has(FID) && !TextUtils.isEmpty(jsonObject.getString(FID))) {
                String fid = jsonObject.getString(FID);
                for (FamilyVo tempFamilyVo : familyVoList) {
                    if (fid.equals("" + tempFamilyVo.id)) {
                        familyVo = tempFamilyVo;
                        return;
                    }
                }
                familyVo = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            familyVo = null;
        }
    }

    /**
     * Maps the module id to a route by exact string match. Ids not listed, and ids whose method
     * has no body, open nothing. Routes that read payload fields throw JSONException when a field
     * is absent, and the caller catches it.
     */
    private static void jump(String moduleId, JSONObject jsonObject) throws JSONException {
        switch (moduleId) {
            case "001000":
                jump001000();
                break;
            case "001001":
                jump001001();
                break;
            case "001002":
                jump001002();
                break;
            case "001003":
                jump001003();
                break;
            case "002000":
                jump002000();
                break;
            case "003000":
                jump003000();
                break;
            // Both ids open the same sign-in home route.
            case "004000":
            case "004001":
                jump004001();
                break;
            case "004002":
                jump004002(jsonObject);
                break;
            case "005000":
                jump005000();
                break;
            case "006000":
                jump006000();
                break;
            case "006001":
                jump006001(jsonObject);
                break;
            case "006002":
                jump006002(jsonObject);
                break;
            case "007000":
                jump007000();
                break;
            case "009000":
                jump009000();
                break;
            case "010000":
                jump010000();
                break;
            case "011000":
                jump011000();
                break;
            case "011001":
                jump011001(jsonObject);
                break;
            case "011002":
                jump011002(jsonObject);
                break;
            case "012000":
                jump012000();
                break;
            case "013000":
                jump013000();
                break;
            case "014000":
                jump014000();
                break;
            case "015000":
                jump015000();
                break;
            case "015001":
                jump015001();
                break;
            case "015002":
                jump015002();
                break;
            case "016000":
                jump016000();
                break;
            case "016001":
                jump016001();
                break;
            case "016002":
                jump016002();
                break;
            case "017000":
                jump017000();
                break;
            case "018000":
                jump018000();
                break;
            case "021000":
                jump021000();
                break;
            case "021001":
                jump021001();
                break;
            case "021002":
                jump021002();
                break;
            case "022000":
                jump022000();
                break;
            case "022001":
                jump022001();
                break;
            case "022002":
                jump022002();
                break;
            case "022003":
                jump022003();
                break;
            case "022004":
                jump022004(jsonObject);
                break;
            case "023000":
                jump023000();
                break;
            case "025000":
                jump025000();
                break;
            case "025001":
                jump025001();
                break;
            case "025002":
                jump025002(jsonObject);
                break;
            case "026000":
                jump026000();
                break;
            case "027000":
                jump027000();
                break;
            case "028000":
                jump028000();
                break;
            case "029000":
                jump029000();
                break;
            case "030000":
                jump030000();
                break;
            case "030001":
                jump030001();
                break;
            case "030002":
                jump030002();
                break;
            case "030003":
                jump030003();
                break;
            case "030004":
                jump030004();
                break;
            case "030005":
                jump030005();
                break;
            case "030006":
                jump030006();
                break;
            case "031000":
                jump031000();
                break;
            case "031001":
                jump031001();
                break;
            case "031002":
                jump031002();
                break;
            case "031003":
                jump031003();
                break;
            case "031004":
                jump031004();
                break;
            case "031005":
                jump031005();
                break;
            case "031006":
                jump031006();
                break;
            default:
                break;
        }
    }

    /**
     * linkTarget is passed unchanged as the web screen's url, with no title.
     */
    private static void jumpH5(String linkTarget) {
        ARouter.getInstance()
                .build("/common/WebActivity")
                .withString("url", linkTarget)
                .navigation();
    }

    private static void jump001000() {//预约公告
        ARouter.getInstance()
                .build("/appoint/AppointNoticeActivity")
                .navigation();
    }

    private static void jump001001() {//预约记录
        ARouter.getInstance()
                .build("/appoint/AppointRecordActivity")
                .navigation();
    }

    /**
     * Same record screen as 001001, but with source 0 here and source 1 in jump001003.
     */
    private static void jump001002() {
        ARouter.getInstance()
                .build("/appoint/AppointRecordActivity")
                .withInt("source", 0)
                .navigation();
    }

    private static void jump001003() {
        ARouter.getInstance()
                .build("/appoint/AppointRecordActivity")
                .withInt("source", 1)
                .navigation();
    }

    private static void jump002000() {
        ARouter.getInstance()
                .build("/recharge/RechargeHomeActivity")
                .navigation();
    }

    private static void jump003000() {
        ARouter.getInstance()
                .build("/intelligent/IntelligentPatientInfoActivity")
                .navigation();
    }

    private static void jump004001() {//签到列表
        ARouter.getInstance()
                .build("/sign/SignHomeActivity")
                .navigation();
    }

    /**
     * hisOrderNumber is required from the payload. The pay status text is fixed rather than read
     * from the payload.
     */
    private static void jump004002(JSONObject jsonObject) throws JSONException {//挂号单
        ARouter.getInstance()
                .build("/sign/GhdActivity")
                .withString("hisOrderNumber", jsonObject.getString("hisOrderNumber"))
                .withString("payStatusStr", "已支付")
                .navigation();
    }

    private static void jump005000() {//实时排队
        ARouter.getInstance()
                .build("/queue/QueueHomeActivity")
                .navigation();
    }

    /**
     * The 006xxx routes pass source 1 and the 011xxx routes open the same report screens with
     * source 2. The id decides only which source value the screen receives.
     */
    private static void jump006000() {
        ARouter.getInstance()
                .build("/report/ReportHomeActivity")
                .withInt("source", 1)
                .navigation();
    }

    private static void jump006001(JSONObject jsonObject) throws JSONException {
        ARouter.getInstance()
                .build("/report/InspectDetailActivity")
                .withInt("source", 1)
                .withString("inspectId", jsonObject.getString("inspectId"))
                .navigation();
    }

    private static void jump006002(JSONObject jsonObject) throws JSONException {
        ARouter.getInstance()
                .build("/report/CheckDetailActivity")
                .withInt("source", 1)
                .withString("checkId", jsonObject.getString("checkId"))
                .navigation();
    }

    private static void jump007000() {
        ARouter.getInstance()
                .build("/mzfy/MzfyHomeActivity")
                .navigation();
    }

    private static void jump009000() {//医院介绍
        ARouter.getInstance()
                .build("/common/WebActivity")
                .withString("url", "https://portal.hospital.example:9002/#/about?fromapp=1")
                .withString("title", "医院介绍")
                .navigation();
    }

    private static void jump010000() {//价格公示
        ARouter.getInstance()
                .build("/common/WebActivity")
                .withString("url", "https://portal.hospital.example:9002/#/about/price")
                .withString("title", "价格公示")
                .navigation();
    }

    private static void jump011000() {
        ARouter.getInstance()
                .build("/report/ReportHomeActivity")
                .withInt("source", 2)
                .navigation();
    }

    private static void jump011001(JSONObject jsonObject) throws JSONException {
        ARouter.getInstance()
                .build("/report/InspectDetailActivity")
                .withInt("source", 2)
                .withString("inspectId", jsonObject.getString("inspectId"))
                .navigation();
    }

    private static void jump011002(JSONObject jsonObject) throws JSONException {
        ARouter.getInstance()
                .build("/report/CheckDetailActivity")
                .withInt("source", 2)
                .withString("checkId", jsonObject.getString("checkId"))
                .navigation();
    }

    private static void jump012000() {
        ARouter.getInstance()
                .build("/inventory/ZyfyActivity")
                .navigation();
    }

    /**
     * familyVo may be null here, when the payload had no uid or fid or none matched. This route
     * has no stored-default fallback.
     */
    private static void jump013000() {//住院预交金
        ARouter.getInstance()
                .build("/prepay/PrepayHomeActivity")
                .withParcelable("familyVo", familyVo)
                .navigation();
    }

    private static void jump014000() {
        ARouter.getInstance()
                .build("/queue/CloudQueueActivity")
                .navigation();
    }

    /**
     * The 015xxx routes set isCloud to true. The 016xxx routes open the same screen without that
     * extra, each with the same source and familyVo pattern.
     */
    private static void jump015000() {
        ARouter.getInstance()
                .build("/pay/PayHomeActivity")
                .withBoolean("isCloud", true)
                .withParcelable("familyVo", familyVo)
                .navigation();
    }

    private static void jump015001() {
        ARouter.getInstance()
                .build("/pay/PayHomeActivity")
                .withBoolean("isCloud", true)
                .withInt("source", 0)
                .withParcelable("familyVo", familyVo)
                .navigation();
    }

    private static void jump015002() {
        ARouter.getInstance()
                .build("/pay/PayHomeActivity")
                .withBoolean("isCloud", true)
                .withInt("source", 1)
                .withParcelable("familyVo", familyVo)
                .navigation();
    }

    private static void jump016000() {
        ARouter.getInstance()
                .build("/pay/PayHomeActivity")
                .withParcelable("familyVo", familyVo)
                .navigation();
    }

    private static void jump016001() {
        ARouter.getInstance()
                .build("/pay/PayHomeActivity")
                .withInt("source", 0)
                .withParcelable("familyVo", familyVo)
                .navigation();
    }

    private static void jump016002() {
        ARouter.getInstance()
                .build("/pay/PayHomeActivity")
                .withInt("source", 1)
                .withParcelable("familyVo", familyVo)
                .navigation();
    }

    private static void jump017000() {//健康资讯
        ARouter.getInstance()
                .build("/common/WebActivity")
                .withString("url", "https://portal.hospital.example:9002/#/about/news")
                .withString("title", "健康资讯")
                .navigation();
    }

    private static void jump018000() {
        ARouter.getInstance()
                .build("/cloud/CloudHomeActivity")
                .navigation();
    }

    private static void jump021000() {
    }

    /**
     * BaseVariable.source is set to 1 before init, so it is already in place when the helper opens
     * its route. A null familyVo falls back to the member stored under "SelectedFamilyVo".
     */
    private static void jump021001() {
        BaseVariable.source = 1;
        CheckAppointmentHelper.init(
                ContextUtil.getContext(),
                LocalData.getLoginUser(),
                familyVo == null ? getDefaultFamilyVo() : familyVo,
                "/checkappointment/OutPatientsActivity"
        );
    }

    private static void jump021002() {
        BaseVariable.source = 1;
        CheckAppointmentHelper.init(
                ContextUtil.getContext(),
                LocalData.getLoginUser(),
                familyVo == null ? getDefaultFamilyVo() : familyVo,
                "/checkappointment/InPatientsActivity"
        );
    }

    /**
     * BlfyHelper is initialised before every 022xxx route is opened.
     */
    private static void jump022000() {
        BlfyHelper.getInstance().init();
        ARouter.getInstance()
                .build("/blfy/BlfyHomeActivity")
                .navigation();
    }

    private static void jump022001() {
        BlfyHelper.getInstance().init();
        ARouter.getInstance()
                .build("/blfy/ApplyPrintActivity")
                .navigation();
    }

    private static void jump022002() {
        BlfyHelper.getInstance().init();
        ARouter.getInstance()
                .build("/blfy/ApplyRecordActivity")
                .navigation();
    }

    /**
     * The url is the configured Blfy base address plus a fixed fragment, passed with a fixed title
     * under the screen's key1 and key2 extras.
     */
    private static void jump022003() {
        BlfyHelper.getInstance().init();
        String httpUrl = BlfyConfig.getInstance().getHttpUrl();
        ARouter.getInstance()
                .build("/blfy/ApplyRecordActivity")
                .withString("key1", httpUrl + "#/medicalRecord/faq")
                .withString("key2", "常见问题")
                .navigation();
    }

    private static void jump022004(JSONObject jsonObject) throws JSONException {
        BlfyHelper.getInstance().init();
        String copyApplyRecordId = jsonObject.getString("copyApplyRecordId");
        ARouter.getInstance()
                .build("/blfy/ApplyRecordDetailActivity")
                .withString("key", copyApplyRecordId)
                .navigation();
    }

    private static void jump023000() {
    }

    /**
     * 025000 and 025001 do the same thing. source is set to 3, and the member falls back to the
     * stored default when familyVo is null.
     */
    private static void jump025000() {
        BaseVariable.source = 3;
        OperationSearchHelper.init(
                LocalData.getLoginUser(),
                familyVo == null ? getDefaultFamilyVo() : familyVo,
                "/operationsearch/HomeActivity"
        );
    }

    private static void jump025001() {
        BaseVariable.source = 3;
        OperationSearchHelper.init(
                LocalData.getLoginUser(),
                familyVo == null ? getDefaultFamilyVo() : familyVo,
                "/operationsearch/HomeActivity"
        );
    }

    /**
     * Here the helper is initialised without a route, and the detail screen is opened directly.
     * operationId is required from the payload.
     */
    private static void jump025002(JSONObject jsonObject) throws JSONException {
        BaseVariable.source = 3;
        OperationSearchHelper.init(
                LocalData.getLoginUser(),
                familyVo == null ? getDefaultFamilyVo() : familyVo
        );
        ARouter.getInstance()
                .build("/operationsearch/DetailActivity")
                .withString("operationId", jsonObject.getString("operationId"))
                .navigation();
    }

    /**
     * The page path comes from H5ParamsUtil and is appended to the fixed host.
     */
    private static void jump026000() {//用药提醒
        ARouter.getInstance()
                .build("/common/WebActivity")
                .withString("url", "https://portal.hospital.example:9002" + H5ParamsUtil.getYYTXPath())
                .withString("title", "用药提醒")
                .navigation();
    }

    private static void jump027000() {
    }

    private static void jump028000() {
        ARouter.getInstance()
                .build("/fzpy/FzpyActivity")
                .withString("url", "https://portal.hospital.example:9002" + H5ParamsUtil.getFZPYPath())
                .navigation();
    }

    private static void jump029000() {//在线问诊
        ARouter.getInstance()
                .build("/zxwz/ZxwzActivity")
                .withString("url", "https://portal.hospital.example:9002" + H5ParamsUtil.getZXZXPath())
                .navigation();
    }

    /**
     * The common H5 parameters are appended after the "?" of the query. isRecord is set to true.
     */
    private static void jump030000() {
        ARouter.getInstance()
                .build("/fzpy/FzpyActivity")
                .withString("url", "https://portal.hospital.example:9002/#/medicalHistory/index?" + H5ParamsUtil.getCommonParams())
                .withBoolean("isRecord", true)
                .navigation();
    }

    private static void jump030001() {
    }

    private static void jump030002() {
    }

    private static void jump030003() {
    }

    private static void jump030004() {
    }

    private static void jump030005() {
    }

    private static void jump030006() {
    }

    /**
     * 031000 and 031001 open the same query-history page with isRecord set to true.
     */
    private static void jump031000() {
        ARouter.getInstance()
                .build("/zxwz/ZxwzActivity")
                .withString("url", "https://portal.hospital.example:9002/#/queryHistory/index?" + H5ParamsUtil.getCommonParams())
                .withBoolean("isRecord", true)
                .navigation();
    }

    private static void jump031001() {
        ARouter.getInstance()
                .build("/zxwz/ZxwzActivity")
                .withString("url", "https://portal.hospital.example:9002/#/queryHistory/index?" + H5ParamsUtil.getCommonParams())
                .withBoolean("isRecord", true)
                .navigation();
    }

    private static void jump031002() {
    }

    private static void jump031003() {
    }

    private static void jump031004() {
    }

    private static void jump031005() {
    }

    private static void jump031006() {
    }

    /**
     * Member persisted under the "SelectedFamilyVo" key, read through SPUtil as a FamilyVo. It is
     * used only when the lookup left familyVo null.
     */
    private static FamilyVo getDefaultFamilyVo() {
        return SPUtil.getInstance().getObject("SelectedFamilyVo", FamilyVo.class);
    }
}
