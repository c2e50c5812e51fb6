/*
 * Adds a new contact from the shared form, which is made fully editable here, and posts its fields
 * as a form to the add endpoint. On success a non-cancelable dialog appears. Confirming it
 * broadcasts AddFamilySuccessEvent, reloads the contact list, finds the new entry by the
 * certificate number just entered, and opens the certificate screen for it. The activity closes
 * once that follow-up request finishes.
 */
package com.dallavan.family.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.family.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 新增就诊人
 */
@Route(path = "/family/AddFamilyActivity")
public class AddFamilyActivity extends BaseFamilyInfoActivity {
    /**
     * Created on the first lookup and reused afterwards; it is kept separate from mSaveTask, which
     * the base class creates and which save() uses.
     */
    private NetworkTask mQueryTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate has already bound the views, so initView can change them.
        initView();
    }

    private void initView() {
        initToolbar(getString(R.string.family_add_family));
        // The relation row is shown, but checkInput only requires a relation when the isAddFamily
        // extra was true.
        mRelationLayout.setVisibility(View.VISIBLE);

        // 手机号可编辑
        mMobileEdt.setFocusable(true);
        mMobileEdt.setFocusableInTouchMode(true);
        mMobileEdt.setHint(getString(R.string.common_input_mobile_number_please));
        mMobileEdt.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary));
    }

    @Override
    protected void save() {
        // Dismissing the loading dialog cancels the pending add request.
        showLoadingDialog("保存中...", () -> mSaveTask.cancel());
        mSaveTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/contact/add")
                .addParameter("realname", mNameEdt.getText().toString())
                .addParameter("mobile", mMobileEdt.getText().toString())
                .addParameter("relation", mRelationVo.iid)
                .addParameter("sexcode", mSexVo.iid)
                .addParameter("birthdate", mBirthdayTv.getText().toString())
                .addParameter("cardtype", mCertificateTypeVo.iid)
                .addParameter("idcard", mCertificateNumEdt.getText().toString())
                .addParameter("address", mAddress.getText().toString())
                .onSuccess((msg, data, extra) -> new CustomDialog.Builder(mContext)
                .setContent(getString(R.string.family_save_success))
                .setCancelable(false)
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    // The event is posted before the lookup starts, so listeners are notified even
                    // if the lookup below fails.
                    EventBus.getDefault().post(new Event<>("AddFamilySuccessEvent"));
                    // The certificate number is read from the field again at confirm time, and the
                    // lookup only succeeds if it equals the idcard the server returns for the new
                    // contact.
                    getFamilyVo(mCertificateNumEdt.getText().toString());
                })
                .create()
                .show()
        )
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    /**
     * 获取就诊人信息
     *
     * @param idcard 就诊人证件号
     */
    private void getFamilyVo(String idcard) {
        showLoadingDialog("正在获取就诊人信息...");
        if (mQueryTask == null) {
            mQueryTask = new NetworkTask();
        }
        mQueryTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/contact/list")
                .onSuccess((msg, data, extra) -> {
                    // A null or empty list shows one failure toast, and a list with no matching
                    // idcard shows another.
                    List<FamilyVo> list = JSON.parseArray(data, FamilyVo.class);

                    if (list != null && list.size() > 0) {
                        FamilyVo familyVo = getFamilyVo(list, idcard);
                        if (familyVo != null) {
                            ARouter.getInstance().build("/family/CertificateActivity")
                                    .withParcelable("familyVo", familyVo)
                                    .navigation();
                        } else {
                            ToastUtil.showShort("未获取到就诊人信息");
                        }
                    } else {
                        ToastUtil.showShort("获取就诊人信息失败");
                    }
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(() -> {
                    // finish() runs in the finish callback after the success or failure handling,
                    // so on success the certificate screen is launched before this screen closes.
                    dismissLoadingDialog();
                    finish();
                })
                .post(this);
    }

    /**
     * Scans the list in order and returns the first contact whose idcard equals the given number,
     * or null; for example, idcards [A, B] with idcard B return the second entry.
     */
    private FamilyVo getFamilyVo(List<FamilyVo> list, String idcard) {
        for (FamilyVo familyVo : list) {
            //就诊人证件号与新增的就诊人的证件号相同，则该就诊人为新增加的
            if (idcard.equals(familyVo.idcard)) {
                return familyVo;
            }
        }
        return null;
    }
}
