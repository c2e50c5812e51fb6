/*
 * Collects the disease name, a description and up to six photos for a cloud appointment, then
 * forwards them with the scheduling extras to AppointConfirmActivity. Photo paths live in
 * mPicPathList with a sentinel entry, mAddUri, kept last while below the limit. Each change to the
 * list goes through refreshPicPathList and often refreshPicListUI, so the "+" tile, counter and
 * flags stay in step. A system parameter decides whether a prior visit record in the doctor's
 * department is required. It is checked when a patient is known or changes. next() blocks on the
 * result stored in mHasDiagnoseRecords.
 */
package com.dallavan.appoint.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.appoint.R;
import com.dallavan.appoint.model.NumberVo;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.Glide.GlideRoundTransform;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.callback.QuerySystemParamsCallback;
import com.dallavan.common.helper.CheckPermissionHelper;
import com.dallavan.common.helper.SystemConfigUtil;
import com.dallavan.common.model.DocVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.model.SystemConfigVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.DialogTipsUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.matisse.MatisseGlideEngine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 病情描述
 */
@Route(path = "/appoint/DiseaseDescribeActivity")
public class DiseaseDescribeActivity extends BaseActivity {
    private final static int PHOTO_REQUEST_CODE = 0x002;//相册请求码
    private static final int PIC_MAX_COUNT = 6;//图片最大数量
    private List<String> mPicPathList = new ArrayList<>();//本地图片路径
    /**
     * Sentinel path standing for the "+" tile. It is never a real image and is filtered out by
     * getPicPathArray.
     */
    private String mAddUri = "1";//添加图片的uri
    private NetworkTask mQueryRecordTask;//查询就诊记录任务

    private FamilyVo mFamilyVo;//就诊人数据
    @Autowired(name = "hospAreaVo")
    HospAreaVo mHospAreaVo;
    @Autowired(name = "docVo")
    DocVo mDocVo;
    @Autowired(name = "selectDate")
    String mSelectDate;
    @Autowired(name = "timeFlag")
    int mTimeFlag;
    @Autowired(name = "numberVo")
    NumberVo mNumberVo;

    private TextView mNameTv;
    private TextView mPicNumTv;
    private EditText mDiseaseEdt;
    private EditText mDescribeEdt;
    private FlowLayout mFlowLayout;
    /**
     * True only when six real photos are held and no sentinel remains.
     */
    private boolean mHasReachMaxCount;//是否达到图片最大数量（图片最大数量包含添加图片占位图）
    /**
     * Reset to false at the start of each record query, so a pending, failed or cancelled query
     * makes next() show the tip dialog.
     */
    private boolean mHasDiagnoseRecords;//是否有就诊记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appoint_activity_disease_describe);
        initView();
        setClick();
        // Runs after initView so mFamilyVo is already read from SPUtil when the callback decides
        // whether to query records.
        querySystemParams();
    }

    /**
     * 查询系统参数
     */
    private void querySystemParams() {
        showLoadingDialog();
        // "0" is passed along with the key; needToJudgeHasDiagnoseRecord treats a value of "0" as
        // "no record check".
        SystemConfigUtil.getSystemConfigByKey(this, "CR_is_have_a_medical_record", "0", new QuerySystemParamsCallback() {
            @Override
            public void querySuccess(SystemConfigVo vo) {
                dismissLoadingDialog();
                // Without a selected patient there is no patientCode, so the query waits for a
                // ChangeFamilyEvent.
                if (mFamilyVo != null && needToJudgeHasDiagnoseRecord()) {
                    queryDiagnoseRecord();
                }
            }

            @Override
            public void queryFailed(String errorMsg) {
                dismissLoadingDialog();
                ToastUtil.showLong(errorMsg);
            }
        });
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    private void initView() {
        initToolbar("病情描述");
        mNameTv = findViewById(R.id.name_tv);
        mPicNumTv = findViewById(R.id.pic_num_tv);
        mDiseaseEdt = findViewById(R.id.disease_edt);
        mDescribeEdt = findViewById(R.id.describe_edt);
        mFlowLayout = findViewById(R.id.flow_layout);

        // Starts at 0 because only the sentinel is present.
        mPicNumTv.setText("0/" + PIC_MAX_COUNT);

        mFamilyVo = SPUtil.getInstance().getObject("SelectedFamilyVo", FamilyVo.class);
        if (mFamilyVo != null) {
            mNameTv.setText(mFamilyVo.getNameAndCardNumber());
        }

        //EditText多行滑动
        mDescribeEdt.setOnTouchListener((v, event) -> {
            // Once the description exceeds four lines, the parent is told not to intercept touches
            // so the text scrolls inside the field. Returning false leaves normal touch handling
            // to the EditText.
            mDescribeEdt.getParent().requestDisallowInterceptTouchEvent(mDescribeEdt.getLineCount() > 4);
            return false;
        });

        //添加图片占位图
        mPicPathList.add(mAddUri);
        // The sentinel is added to the list and as a view together, keeping list and FlowLayout
        // aligned from the start.
        addPic(true, mAddUri);
    }

    /**
     * 添加图片
     *
     * @param isAddPic 是否是增加图片（就是+号）
     * @param picPath  图片路径
     */
    private void addPic(boolean isAddPic, String picPath) {
        int arg = ResUtil.getDp(R.dimen.dp_23);
        // Tiles are square and four fit per row after subtracting the dp_23 spacing from the
        // screen width.
        int width = (ScreenUtil.getScreenWidth() - arg) / 4;
        int height = (ScreenUtil.getScreenWidth() - arg) / 4;
        View picView = LayoutInflater.from(mContext).inflate(R.layout.appoint_item_pic_can_delete, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        picView.setLayoutParams(params);

        ImageView picIv = picView.findViewById(R.id.pic_iv);
        ImageView deleteIv = picView.findViewById(R.id.delete_iv);
        if (isAddPic) {
            deleteIv.setVisibility(View.GONE);
            picIv.setImageResource(R.drawable.appoint_add_pic);
            // Tapping "+" chains camera permission, then storage permission, then the picker; each
            // step starts only after the previous grant.
            RxUtil.setOnClickListener(picIv, v -> checkCameraPermissions());
        } else {
            deleteIv.setVisibility(View.VISIBLE);

            //加载图片
            RequestOptions requestOptions = new RequestOptions()
                    .transform(new GlideRoundTransform(mContext))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.common_pic_default)
                    .error(R.drawable.common_pic_default);
            Glide.with(mContext)
                    .load(picPath)
                    .apply(requestOptions)
                    .into(picIv);

            //共享元素转场
            if (Build.VERSION.SDK_INT >= 21) {
                picIv.setTransitionName("pic");
            }

            // Opens the full-size viewer with a shared-element animation on the "pic" transition
            // name set above.
            RxUtil.setOnClickListener(picIv, v -> {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, picIv, "pic");
                ARouter.getInstance()
                        .build("/common/ImgActivity")
                        .withString("url", picPath)
                        .withOptionsCompat(options)
                        .navigation(this);
            });

            RxUtil.setOnClickListener(deleteIv, v -> {
                // Removes the first list entry equal to this path and only this tile's view.
                // refreshPicPathList then restores the "+" entry and tile if the list had been
                // full.
                mPicPathList.remove(picPath);
                mFlowLayout.removeView(picView);
                //刷新图片List
                refreshPicPathList();
            });
        }

        mFlowLayout.addView(picView);
    }

    /**
     * 刷新图片选择区域UI
     */
    private void refreshPicListUI() {
        mFlowLayout.removeAllViews();
        for (int i = 0; i < mPicPathList.size(); i++) {
            // The last entry is shown as "+" only while below the limit. At the limit the sentinel
            // has been dropped, so the last entry is a real photo.
            boolean isAddPic = (i == mPicPathList.size() - 1) && !mHasReachMaxCount;
            String picPath = mPicPathList.get(i);
            addPic(isAddPic, picPath);
        }
    }

    /**
     * 刷新图片集合
     */
    @SuppressLint("SetTextI18n")
    private void refreshPicPathList() {
        int picNumber;
        // Below six entries the sentinel is re-added if missing. The count excludes it, e.g. five
        // photos plus "+" shows 5/6.
        if (mPicPathList.size() < PIC_MAX_COUNT) {
            mHasReachMaxCount = false;
            if (!mPicPathList.contains(mAddUri)) {
                mPicPathList.add(mAddUri);
                addPic(true, mAddUri);
            }
            picNumber = mPicPathList.size() - 1;
        } else if (mPicPathList.size() == PIC_MAX_COUNT) {
            // Exactly six entries is either five photos plus "+" (5/6, not full) or six photos
            // without "+" (6/6, full).
            mHasReachMaxCount = !mPicPathList.contains(mAddUri);
            if (mPicPathList.contains(mAddUri)) {
                picNumber = PIC_MAX_COUNT - 1;
            } else {
                picNumber = PIC_MAX_COUNT;
            }
        } else {
            // More than six only happens right after a pick: dropping the sentinel, e.g. 6 photos
            // + "+" = 7 entries, leaves six photos and 6/6.
            mHasReachMaxCount = true;
            mPicPathList.remove(mAddUri);
            picNumber = PIC_MAX_COUNT;
        }
        mPicNumTv.setText(picNumber + "/" + PIC_MAX_COUNT);
    }

    /**
     * 检查相机权限
     */
    private void checkCameraPermissions() {
        CheckPermissionHelper.getInstance()
                .setOnCameraPermissionGrantedListener(this::checkWritePermissions)
                .checkCameraPermissions(this);
    }

    /**
     * 检查存储（图库）权限
     */
    private void checkWritePermissions() {
        CheckPermissionHelper.getInstance()
                .setOnWritePermissionGrantedListener(this::choosePic)
                .checkWritePermissions(this);
    }

    /**
     * 调用相册
     * <p>
     * maxSelectable 图片最大集合数
     */
    private void choosePic() {
        String authority = "com.dallavan.ydhlwyy.pub";
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, authority + ".provider"))
                .maxSelectable(PIC_MAX_COUNT - mPicPathList.size() + 1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.MatisseTheme)
                .imageEngine(new MatisseGlideEngine())
                .forResult(PHOTO_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == PHOTO_REQUEST_CODE) && (resultCode == RESULT_OK)) {//相册后返回
            List<String> pathList = Matisse.obtainPathResult(data);
            if (pathList != null) {
                //删除占位图
                if (mPicPathList.size() == 1) {
                    mPicPathList.remove(0);
                } else {
                    mPicPathList.remove(mPicPathList.size() - 1);
                }
                //添加图片
                mPicPathList.addAll(mPicPathList.size(), pathList);
                //再添加占位图
                mPicPathList.add(mAddUri);
                //刷新
                refreshPicPathList();
                // The list is normalised first, so the rebuild sees the final mHasReachMaxCount
                // and knows whether the last tile is "+".
                refreshPicListUI();
            } else {
                ToastUtil.showShort("获取图片失败");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the helper fire the granted listener that advances the camera → storage
        // → picker chain.
        CheckPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void setClick() {
        RxUtil.setOnClickListener(findViewById(R.id.change_family_layout), v -> jumpToChangeFamilyActivity(null));
        RxUtil.setOnClickListener(findViewById(R.id.next_tv), v -> next());
    }

    /**
     * 下一步
     */
    private void next() {
        // Checks run in order: patient, disease name, description, then visit record. The first
        // failure shows a message and stops.
        if (mFamilyVo == null) {
            ToastUtil.showShort(getString(R.string.appoint_tip_select_jzr));
            return;
        }

        String diseaseStr = mDiseaseEdt.getText().toString().trim();
        if (TextUtils.isEmpty(diseaseStr)) {
            ToastUtil.showShort("请填写所患疾病");
            KeyboardUtil.showSoftInput(mContext, mDiseaseEdt);
            return;
        }

        String describeStr = mDescribeEdt.getText().toString().trim();
        if (TextUtils.isEmpty(describeStr)) {
            ToastUtil.showShort("请添加病情描述");
            KeyboardUtil.showSoftInput(mContext, mDescribeEdt);
            return;
        } else if (describeStr.length() < 15) {
            ToastUtil.showLong("请输入更多详情（最少15个字）");
            KeyboardUtil.showSoftInput(mContext, mDescribeEdt);
            return;
        }

        //需要判断是否有就诊记录并且没有才进行提示
        if (needToJudgeHasDiagnoseRecord() && !mHasDiagnoseRecords) {
            showTipsDialog();
            return;
        }

        ARouter.getInstance()
                .build("/appoint/AppointConfirmActivity")
                .withParcelable("familyVo", mFamilyVo)
                .withBoolean("isCloud", true)
                .withParcelable("hospAreaVo", mHospAreaVo)
                .withParcelable("docVo", mDocVo)
                .withString("selectDate", mSelectDate)
                .withInt("timeFlag", mTimeFlag)
                .withParcelable("numberVo", mNumberVo)
                .withString("diseaseStr", diseaseStr)
                .withString("describeStr", describeStr)
                .withCharSequenceArray("picPathArray", getPicPathArray())
                .navigation();
    }

    /**
     * 获取图片数组
     */
    private String[] getPicPathArray() {
        // The sentinel is only ever appended at the end, so real paths keep indexes 0..n−1 and fit
        // the shorter array. E.g. [a, b, "1"] gives [a, b].
        String[] picPathArray = new String[mPicPathList.contains(mAddUri) ? mPicPathList.size() - 1 : mPicPathList.size()];
        for (int i = 0; i < mPicPathList.size(); i++) {
            String picPath = mPicPathList.get(i);
            if (!mAddUri.equals(picPath)) {//如果有添加图片，则只要真实的图片路径
                picPathArray[i] = picPath;
            }
        }
        return picPathArray;
    }

    /**
     * 跳转切换就诊人
     */
    private void jumpToChangeFamilyActivity(String title) {
        ARouter.getInstance()
                .build("/family/ChangeFamilyActivity")
                .withBoolean("isAppoint", true)
                .withString("title", title)
                .navigation();
    }

    @Override
    public void onEventBus(Event event) {
        switch (event.action) {
            case "ChangeFamilyEvent":
                // The new patient replaces the old one and, when the parameter requires it, their
                // visit record is re-queried for this department.
                mFamilyVo = (FamilyVo) event.data;
                mNameTv.setText(mFamilyVo.getNameAndCardNumber());
                //判断就诊记录
                if (needToJudgeHasDiagnoseRecord()) {
                    queryDiagnoseRecord();
                }
                break;
            case "AppointSuccessEvent":
                // Closes this screen once an appointment has been made.
                finish();
                break;
        }
    }

    /**
     * @return 是否需要判断有就诊记录
     */
    private boolean needToJudgeHasDiagnoseRecord() {
        // Looks up the same key querySystemParams requests; any stored value other than "0" turns
        // the record check on.
        SystemConfigVo vo = BaseVariable.keyConfigMap.get("CR_is_have_a_medical_record");
        return !vo.parameterValue.equals("0");
    }

    /**
     * 查询是否有就诊记录
     */
    private void queryDiagnoseRecord() {
        mHasDiagnoseRecords = false;
        showLoadingDialog("就诊记录查询中...", () -> {
            mQueryRecordTask.cancel();
        });
        if (mQueryRecordTask == null) {
            mQueryRecordTask = new NetworkTask();
        }
        mQueryRecordTask.setUrl("auth/appointment/isHaveAMedicalRecord")
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("departmentCode", mDocVo.departmentCode)
                .addParameter("patientCode", mFamilyVo.patientCode)
                .onSuccess((msg, data, extra) -> {
                    JSONObject jsonObject = JSON.parseObject(data);
                    // An unparsable or empty body is handled like "no record": the tip shows and
                    // mHasDiagnoseRecords stays false.
                    if (jsonObject == null) {
                        showTipsDialog();
                        return;
                    }

                    // Stores the server's "flag" so next() can block without querying again.
                    mHasDiagnoseRecords = jsonObject.getBoolean("flag");
                    if (!mHasDiagnoseRecords) {
                        showTipsDialog();
                    }
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    /**
     * 显示提示框
     */
    private void showTipsDialog() {
        // The tip names the doctor's department and says a cloud appointment cannot be requested
        // without a prior visit record there.
        DialogTipsUtil.showTips(mContext, "未查询到" + mDocVo.departmentName + "科室的历史就诊记录，按照互联网医院管理办法相关规定不能发起云预约申请");
    }
}
