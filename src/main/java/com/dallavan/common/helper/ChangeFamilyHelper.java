/*
 * Finds the default patient among the user's family members and hands it, with a chosen card, to
 * an OnQueryDefaultFamilyListener. queryFamilyList posts a form request, parses the returned list,
 * and picks the member matching mBaseCardVo or else the logged-in user. It then branches on
 * certification and card count. Failures and empty results report getDefaultFamilyFailed, while an
 * uncertified member instead gets a dialog offering the certificate screen and no listener call.
 * setBaseCardVo and the listener setter must be called before queryFamilyList to take effect.
 */
package com.dallavan.common.helper;

import android.support.v4.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.R;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.BaseCardVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HisCardVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.view.SelectHisCardDialog;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public class ChangeFamilyHelper {

    private BaseActivity mActivity;
    private NetworkTask mNetworkTask;
    /**
     * Whether a member with several cards must pick one in a dialog; also passed on to the
     * change-family screen.
     */
    private boolean mIsNeedToSelectCard;
    /**
     * When set, the default member is the one with the same card type and ID number; when null,
     * the logged-in user.
     */
    private BaseCardVo mBaseCardVo;
    private OnQueryDefaultFamilyListener mOnQueryDefaultFamilyListener;

    public interface OnQueryDefaultFamilyListener {
        /**
         * 查询默认就诊人成功
         */
        void getDefaultFamilySuccess(FamilyVo familyVo);

        /**
         * 查询默认就诊人失败
         */
        void getDefaultFamilyFailed();
    }

    public ChangeFamilyHelper(BaseActivity activity, boolean isNeedToSelectCard) {
        mActivity = activity;
        mIsNeedToSelectCard = isNeedToSelectCard;
        mNetworkTask = new NetworkTask();
    }

    public void queryFamilyList(RxAppCompatActivity activity) {
        // Cancelling the loading dialog cancels the request.
        mActivity.showLoadingDialog("默认就诊人查询中...", () -> mNetworkTask.cancel());
        mNetworkTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/contact/list")
                .onSuccess((msg, data, extra) -> {
                    mActivity.dismissLoadingDialog();
                    List<FamilyVo> familyList = JSON.parseArray(data, FamilyVo.class);
                    // A null or empty list counts as failure, after a toast.
                    if (familyList == null || familyList.size() == 0) {
                        ToastUtil.showLong("家庭成员列表为空");
                        getDefaultFamilyVoFailed();
                        return;
                    }
                    FamilyVo defaultFamilyVo = getDefaultFamilyVo(familyList);
                    if (defaultFamilyVo == null) {
                        ToastUtil.showShort("未查询到默认就诊人");
                        getDefaultFamilyVoFailed();
                        return;
                    }
                    if (!defaultFamilyVo.hasCertificated()) {
                        showGoToCertificateDialog(defaultFamilyVo);
                        return;
                    }
                    // The card list decides the outcome: no cards fails, one card is copied in,
                    // and several either go to a picker or pass through unchanged.
                    List<HisCardVo> cardList = defaultFamilyVo.getHisBusCardList();
                    if (cardList == null || cardList.size() == 0) {
                        ToastUtil.showShort("默认就诊人已认证，但是卡列表为空");
                        getDefaultFamilyVoFailed();
                    } else if (cardList.size() == 1) {
                        // With one card there is nothing to choose, so its patient code and card
                        // number are copied onto the member.
                        defaultFamilyVo.patientCode = cardList.get(0).patientCode;
                        defaultFamilyVo.patientMedicalCardNumber = cardList.get(0).patientMedicalCardNumber;
                        getDefaultFamilyVoSuccess(defaultFamilyVo);
                    } else if (mIsNeedToSelectCard) {
                        showBindCardDialog(defaultFamilyVo, cardList);
                    } else {
                        // Without card selection the member is reported with no card fields
                        // copied.
                        getDefaultFamilyVoSuccess(defaultFamilyVo);
                    }
                })
                .onFail((code, msg) -> {
                    // On network failure, close the loading dialog, show the server message and
                    // report failure.
                    mActivity.dismissLoadingDialog();
                    ToastUtil.showLong(msg);
                    getDefaultFamilyVoFailed();
                })
                .post(activity);
    }

    private void getDefaultFamilyVoSuccess(FamilyVo defaultFamilyVo) {
        // When no listener is set, the result is dropped without notice.
        if (mOnQueryDefaultFamilyListener != null) {
            mOnQueryDefaultFamilyListener.getDefaultFamilySuccess(defaultFamilyVo);
        }
    }

    private void getDefaultFamilyVoFailed() {
        if (mOnQueryDefaultFamilyListener != null) {
            mOnQueryDefaultFamilyListener.getDefaultFamilyFailed();
        }
    }

    /**
     * 有BaseCardVo时按证件类型和证件号匹配默认就诊人，否则取登录用户本人
     */
    private FamilyVo getDefaultFamilyVo(List<FamilyVo> familyList) {
        if (mBaseCardVo != null) {
            for (FamilyVo familyVo : familyList) {
                // The first member matching both fields wins; the member's fields are
                // dereferenced, so they must be non-null here.
                if (familyVo.cardtype.equals(mBaseCardVo.cardtype) && familyVo.idcard.equals(mBaseCardVo.idcard)) {
                    return familyVo;
                }
            }
        } else {
            for (FamilyVo familyVo : familyList) {
                if (familyVo.isLoginUser()) {
                    return familyVo;
                }
            }
        }
        // No match in either mode gives null, which the caller reports as failure.
        return null;
    }

    private void showBindCardDialog(FamilyVo defaultFamilyVo, List<HisCardVo> cardList) {
        new SelectHisCardDialog(mActivity)
                .setCardList(cardList)
                .setOnCardClickListener(hisCardVo -> {
                    // Success is reported only once a card is picked in the dialog.
                    defaultFamilyVo.patientCode = hisCardVo.patientCode;
                    defaultFamilyVo.patientMedicalCardNumber = hisCardVo.patientMedicalCardNumber;
                    getDefaultFamilyVoSuccess(defaultFamilyVo);
                }).create().show();
    }

    private void showGoToCertificateDialog(FamilyVo familyVo) {
        new CustomDialog.Builder(mActivity)
                .setContent("就诊人" + familyVo.realname + "还未认证，现在去认证吗？")
                .setConfirmTextColor(ContextCompat.getColor(mActivity, R.color.main))
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    // The member is passed to the certificate screen as the parcelable extra
                    // familyVo.
                    ARouter.getInstance().build("/family/CertificateActivity").withParcelable("familyVo", familyVo).navigation();
                }).create().show();
    }

    public ChangeFamilyHelper setOnQueryDefaultFamilyListener(OnQueryDefaultFamilyListener onQueryDefaultFamilyListener) {
        mOnQueryDefaultFamilyListener = onQueryDefaultFamilyListener;
        return this;
    }

    public void jumpToChangeFamilyActivity() {
        ARouter.getInstance()
                .build("/family/ChangeFamilyActivity")
                .withBoolean("isNeedToSelectCard", mIsNeedToSelectCard)
                .navigation();
    }

    public ChangeFamilyHelper setBaseCardVo(BaseCardVo baseCardVo){
        mBaseCardVo = baseCardVo;
        return this;
    }
}
