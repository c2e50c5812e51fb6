/*
 * Shows an existing family member for editing and lets the user delete it or save changes, using
 * the fields, views, network tasks and input objects inherited from BaseFamilyInfoActivity.
 * Deletion runs only after a confirmation dialog; it posts the member id to the delete endpoint
 * and, on success, clears the cached selection if it points to this member, posts
 * DeleteFamilySuccessEvent and closes. save() posts every edited field to the update endpoint and,
 * on success, posts ModifyFamilySuccessEvent and closes. MyFamilyListActivity reloads its list on
 * both events.
 */
package com.dallavan.family.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.family.R;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/family/FamilyInfoActivity")
public class FamilyInfoActivity extends BaseFamilyInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setClick();
    }

    private void initView() {
        initToolbar(getString(R.string.family_personal_info));
        mBottomLayout.setVisibility(View.VISIBLE);
        showFamilyInfo();
    }

    private void setClick() {
        // The cancel button only dismisses the dialog; deleteFamily runs from the confirm button
        // alone.
        RxUtil.setOnClickListener(mDeleteFamilyTv, view -> {
            new CustomDialog.Builder(mContext)
                    .setContent(getString(R.string.family_are_you_sure_to_delete_family))
                    .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                    .setNegativeButton(getString(R.string.common_cancel), (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(getString(R.string.common_confirm), (dialog, which) -> {
                        dialog.dismiss();
                        deleteFamily();
                    }).create().show();
        });
    }

    private void deleteFamily() {
        // Cancelling the loading dialog cancels mDeleteTask, so backing out of the dialog also
        // stops the request.
        showLoadingDialog("删除中...", () -> mDeleteTask.cancel());
        mDeleteTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/contact/del")
                .addParameter("fid", mFamilyVo.id)
                .onSuccess((msg, data, extra) -> {
                    dismissLoadingDialog();
                    ToastUtil.showShort(getString(R.string.family_delete_success));
                    // This runs before finish so that a deleted member is not left as the stored
                    // selection.
                    clearCachedFamilyVo(mFamilyVo);
                    EventBus.getDefault().post(new Event<>("DeleteFamilySuccessEvent"));
                    finish();
                })
                .onFail((code, msg) -> {
                    // On failure the screen stays open, so the user can try again.
                    ToastUtil.showLong(msg);
                    dismissLoadingDialog();
                })
                .post(this);
    }

    //如果当前family被选中，则清除缓存数据
    private void clearCachedFamilyVo(FamilyVo familyVo){
        // The stored selection is read back as a FamilyVo from the SelectedFamilyVo key; if
        // nothing is stored there, or no member is passed in, nothing is cleared.
        FamilyVo cacheFamilyVo = SPUtil.getInstance().getObject("SelectedFamilyVo",FamilyVo.class);
        if (cacheFamilyVo == null || familyVo == null){
            return;
        }
        //家庭成员id相同，即当前家庭成员被选中，则清除缓存数据
        if (cacheFamilyVo.id == familyVo.id){
            // The key is overwritten with an empty string rather than removed.
            SPUtil.getInstance().putObject("SelectedFamilyVo", "");
        }
    }

    @Override
    protected void save() {
        showLoadingDialog("保存中...", () -> mSaveTask.cancel());
        // Relation, certificate type and sex are sent as the iid of their selected objects, so all
        // three must be chosen before save runs.
        mSaveTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/ainfo/contact/update")
                .addParameter("id", mFamilyVo.id)
                .addParameter("realname", mNameEdt.getText().toString())
                .addParameter("relation", mRelationVo.iid)
                .addParameter("cardtype", mCertificateTypeVo.iid)
                .addParameter("idcard", mCertificateNumEdt.getText().toString())
                .addParameter("sexcode", mSexVo.iid)
                .addParameter("birthdate", mBirthdayTv.getText().toString())
                .addParameter("mobile", mMobileEdt.getText().toString())
                .addParameter("address", mAddress.getText().toString())
                .onSuccess((msg, data, extra) -> {
                    dismissLoadingDialog();
                    ToastUtil.showShort(getString(R.string.family_modify_success));
                    EventBus.getDefault().post(new Event<>("ModifyFamilySuccessEvent"));
                    finish();
                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                    dismissLoadingDialog();
                })
                .post(this);
    }

}
