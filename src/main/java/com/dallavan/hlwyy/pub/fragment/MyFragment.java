/*
 * Drives the "My" tab. It switches the header (avatar, name, certification badge) between
 * logged-in and logged-out layouts, opens other screens through ARouter when menu rows are tapped,
 * and lets the user replace the avatar. Changing the avatar is a chain of activity results: a
 * camera shot or gallery pick goes to startPhotoZoom, which starts a system crop into
 * mHeadCropPath, and a successful crop calls uploadHeader, which posts that file and saves the
 * returned header URL into LocalData. mHeaderCapturePath is kept in the saved-instance bundle so
 * the camera result can still find its file after recreation. Event bus actions update the header
 * when login, logout or certification change elsewhere.
 */
package com.dallavan.hlwyy.pub.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.GetImagePathUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CircleImageView;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseFragment;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RxUtil;
import com.dallavan.hlwyy.pub.R;
import com.dallavan.hlwyy.pub.arouter.interceptor.LoginNavCallback;
import com.dallavan.hlwyy.pub.helper.CheckLoginUtil;
import com.hyphenate.easeui.https.GlideApp;
import com.hyphenate.easeui.https.GlideRequest;

import java.io.File;

/**
 * <p>Description:</p>
 * <p>我的</p>
 */
public class MyFragment extends BaseFragment {
    /**
     * Request codes must be distinct because onActivityResult and onRequestPermissionsResult
     * switch on them: 1 is the camera permission request, 2 the camera shot, 3 the crop, and 23/24
     * the gallery pick for the two SDK branches.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int CAMERA_PIC_CODE = 2;
    private static final int PIC_ZOOM_CODE = 3;
    // android7.0 根据机型适配后 <24适配逻辑 相册选择结果回调
    private static final int SD_CARD_PIC_LESS_24 = 23;
    // android7.0 根据机型适配后 >=24适配逻辑 相册选择结果回调
    private static final int SD_CARD_PIC_MORE_24 = 24;
    @BindView(R.id.top_layout)
    RelativeLayout mTopLayout;
    @BindView(R.id.header_iv)
    CircleImageView mHeaderIv;
    @BindView(R.id.name_tv)
    TextView mNameTv;
    @BindView(R.id.login_tv)
    RoundTextView mLoginTv;
    @BindView(R.id.certificate_iv)
    ImageView mCertificateIv;
    @BindView(R.id.my_family_layout)
    LinearLayout mMyFamilyLayout;
    @BindView(R.id.record_appoint_layout)
    LinearLayout mRecordAppointLayout;
    @BindView(R.id.complete_info_layout)
    LinearLayout mCompleteInfoLayout;
    @BindView(R.id.address_manage_layout)
    LinearLayout mAddressManageLayout;
    @BindView(R.id.visitrecord_layout)
    LinearLayout mVisitRecordLayout;
    @BindView(R.id.account_query_layout)
    LinearLayout mAccountQueryLayout;
    @BindView(R.id.about_layout)
    LinearLayout mAboutLayout;
    @BindView(R.id.setting_layout)
    LinearLayout mSettingLayout;
    Unbinder unbinder;

    /**
     * Passed to navigation() only for routes the header treats as needing login; built in initView
     * before any click can fire.
     */
    private NavigationCallback mNavigationCallback;
    // 拍照保存图片的路径
    private String mHeaderCapturePath;
    // 裁剪后的图片
    private String mHeadCropPath;
    // 图片上传任务
    private NetworkTask mUploadTask;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in the inherited mMainView field; the returned Unbinder must
        // be released in onDestroyView.
        mMainView = inflater.inflate(R.layout.app_fragment_my, container, false);
        unbinder = ButterKnife.bind(this, mMainView);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The camera app can cause this fragment to be recreated; without restoring the path,
        // mHeaderCapturePath would be null and new File(null) in the CAMERA_PIC_CODE branch would
        // throw NullPointerException.
        if (savedInstanceState != null) {
            mHeaderCapturePath = savedInstanceState.getString("headerCapturePath");
        }
        initView();
        setClick();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key as read back in onActivityCreated.
        outState.putString("headerCapturePath", mHeaderCapturePath);
    }

    /**
     * 初始化
     */
    private void initView() {
        mNavigationCallback = new LoginNavCallback();

        // Banner is screen width minus a 30dp margin, with height at a 240:690 ratio, multiplied
        // before dividing so the int math does not collapse to 0; e.g. a 1080 px screen with 30dp
        // = 90 px gives width 990 and height 990*240/690 = 344.
        int tempWidth = ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_30);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTopLayout.getLayoutParams();
        params.width = tempWidth;
        params.height = tempWidth * 240 / 690;
        mTopLayout.setLayoutParams(params);

        if (LocalData.isLogin()) {
            setLoginStatus();
        } else {
            setUnLoginStatus();
        }
    }

    @SuppressLint("CheckResult")
    private void setClick() {
        //登录
        RxUtil.setOnClickListener(mLoginTv, o -> ARouter.getInstance().build("/account/LoginActivity").navigation());
        //实名认证
        RxUtil.setOnClickListener(mCertificateIv, o -> {
            // Only a logged-in user who is not yet certified is sent to certification; for anyone
            // else the tap does nothing.
            if (LocalData.getLoginUser() != null && !LocalData.getLoginUser().isCertificated()) {
                ARouter.getInstance().build("/family/CertificateActivity").withParcelable("familyVo", LocalData.getSelfFamilyVo())
                        .navigation(mContext, mNavigationCallback);
            }
        });
        //我的家庭
        RxUtil.setOnClickListener(mMyFamilyLayout, o -> ARouter.getInstance().build("/family/MyFamilyListActivity")
                .navigation(mContext, mNavigationCallback));
        //预约记录
        RxUtil.setOnClickListener(mRecordAppointLayout, o -> ARouter.getInstance().build("/appoint/AppointRecordActivity")
                .navigation(mContext, mNavigationCallback));
        //头像点击
        RxUtil.setOnClickListener(mHeaderIv, o -> {
            // Changing the avatar requires CheckLoginUtil.isLoginAndCompletedInfo to pass, because
            // the upload needs the login user's id.
            if (CheckLoginUtil.isLoginAndCompletedInfo()) {
                showSelectPicDialog();
            }
        });
        // 完善信息
        RxUtil.setOnClickListener(mCompleteInfoLayout, o -> {
            if (CheckLoginUtil.isLogin()) {
                FamilyVo familyVo = LocalData.getSelfFamilyVo();
                // isCanModify is false once the user's own family record is certified, which locks
                // editing on the info screen.
                ARouter.getInstance().build("/family/CompleteInfoActivity").withParcelable("familyVo", familyVo)
                        .withBoolean("isCanModify", !familyVo.hasCertificated())
                        .withBoolean("isFromMyFragment", true)
                        .navigation();
            }
        });
        // 地址管理
        RxUtil.setOnClickListener(mAddressManageLayout, o -> {
            if (CheckLoginUtil.isLogin()) {
                ARouter.getInstance().build("/address/AddressManageActivity").withBoolean("isFromMy", true).navigation();
            }
        });
        // 就诊记录
        RxUtil.setOnClickListener(mVisitRecordLayout, o -> ARouter.getInstance().build("/healthrecord/HealthRecordHomeActivity").navigation(mContext, mNavigationCallback));
        // 个人账户查询
        RxUtil.setOnClickListener(mAccountQueryLayout, o -> ARouter.getInstance().build("/recharge/AccountQueryActivity").navigation(mContext, mNavigationCallback));

        // 设置
        RxUtil.setOnClickListener(mSettingLayout, o -> ARouter.getInstance().build("/app/SettingActivity").navigation());
        // 关于
        RxUtil.setOnClickListener(mAboutLayout, o -> ARouter.getInstance().build("/app/AboutActivity").navigation());
    }

    /**
     * 显示选图对话框
     */
    private void showSelectPicDialog() {
        // Fixed 300dp wide dialog; each option dismisses it before starting its own step, so the
        // dialog never stays over the camera or gallery.
        Dialog dialog = new Dialog(mContext, R.style.CustomDialog);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.app_dialog_select_pic, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ResUtil.getDp(R.dimen.dp_300),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(dialogView, layoutParams);
        //拍照tv
        RxUtil.setOnClickListener(dialogView.findViewById(R.id.camera_tv), o -> {
            dialog.dismiss();
            checkCameraPermission();
        });
        //相册tv
        RxUtil.setOnClickListener(dialogView.findViewById(R.id.album_tv), o -> {
            dialog.dismiss();
            choosePhoto();
        });
        //取消tv
        dialogView.findViewById(R.id.cancel_tv).setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * 先动态申请权限，然后拍照
     */
    private void checkCameraPermission() {
        // Runtime permission is only needed on API 23+; on older versions it is granted at install
        // and the camera opens directly. If the fragment is detached, the tap does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermission(Manifest.permission.CAMERA)) {
                openCamera();
            } else {
                if (getActivity() != null) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                }
            }
        } else {
            openCamera();
        }
    }

    /**
     * 调用相机拍照
     */
    private void openCamera() {
        if (isSDCardAvailable()) {
            Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            // A fresh timestamped path per shot, stored in the field so the result handler can
            // check the same file.
            mHeaderCapturePath = getHeaderCapturePath();
            if (Build.VERSION.SDK_INT >= 24) {
                // 增加Uri操作权限
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getProviderUri(mHeaderCapturePath));
                // setFlags replaces any existing flags; the write grant is then added on top.
                cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mHeaderCapturePath)));
            }
            startActivityForResult(cameraIntent, CAMERA_PIC_CODE);
        } else {
            ToastUtil.showShort("SD卡不可用!");
        }
    }

    /**
     * 选择相册中照片
     */
    private void choosePhoto() {
        // Gallery pick uses the SDK level to choose the request code, so the result handler knows
        // whether to convert the picked Uri for API 24+.
        if (isSDCardAvailable()) {
            //调用相册
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            if (Build.VERSION.SDK_INT >= 24) {
                //增加Uri操作权限
                intent.putExtra(MediaStore.EXTRA_OUTPUT, getProviderUri(getHeaderPhotoPath()));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivityForResult(intent, SD_CARD_PIC_MORE_24);
            } else {
                startActivityForResult(intent, SD_CARD_PIC_LESS_24);
            }
        } else {
            ToastUtil.showShort("SD卡不可用!");
        }
    }

    /**
     * 获取ContentProvider的uri
     *
     * @param uriStr 真实路径
     */
    private Uri getProviderUri(String uriStr) {
        // The authority must match a FileProvider declared for this app; getUriForFile throws
        // IllegalArgumentException when the file is outside that provider's configured paths,
        // which the gallery branch of onActivityResult catches.
        return FileProvider.getUriForFile(mContext, "com.dallavan.ydhlwyy.pub.provider", new File(uriStr));
    }

    /**
     * Store directory + prefix + current millisecond timestamp + ".jpg", so repeated shots never
     * reuse a file name.
     */
    private String getHeaderCapturePath() {
        return LocalData.getStoreDir() + "headerCapture" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 相册照片的保存路径
     */
    private String getHeaderPhotoPath() {
        return LocalData.getStoreDir() + "headerPhoto" + System.currentTimeMillis() + ".jpg";
    }

    private String getHeaderCropPath() {
        return LocalData.getStoreDir() + "headerCrop" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 判断sdcard是否被挂载
     */
    private boolean isSDCardAvailable() {
        // Only the MEDIA_MOUNTED state counts as available; read-only mounts are rejected.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 设置头像
     */
    private void uploadHeader() {
        // The cancel lambda reads mUploadTask when cancel is triggered; by then the lines below
        // have assigned it.
        showLoadingDialog("头像上传中...", () -> mUploadTask.cancel());
        // One task is reused across uploads; url, parameter, file path and callbacks are set again
        // on each call.
        if (mUploadTask == null) {
            mUploadTask = new NetworkTask();
        }
        mUploadTask.setUrl("upload/header")
                .addParameter("uid", "" + LocalData.getLoginUser().id)
                .setFilePath(new String[]{mHeadCropPath})
                .onSuccess((msg, data, extra) -> {
                    // A non-empty data string is the new header URL: it is written into the cached
                    // login user and saved back, so later calls to setLoginStatus show it too. An
                    // empty result shows the server message instead.
                    if (!TextUtils.isEmpty(data)) {
                        LoginUserVo loginUserVo = LocalData.getLoginUser();
                        loginUserVo.header = data;
                        LocalData.setLoginUser(loginUserVo);

                        loadAvatar(data);
                        ToastUtil.showShort("头像上传成功");
                    } else {
                        ToastUtil.showLong(msg);
                    }
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .postPics(this);
    }

    /**
     * 开始图片裁切
     *
     * @param inputUri 对应的ContentProvider
     */
    public void startPhotoZoom(Uri inputUri) {
        // A null Uri (e.g. no data from the gallery) ends the avatar flow silently.
        if (inputUri == null) {
            return;
        }
        // A new crop path per crop; uploadHeader later uploads whatever file this field names.
        mHeadCropPath = getHeaderCropPath();

        Intent intent = new Intent("com.android.camera.action.CROP");

        // On API 24+ the input is a content Uri readable through the grant flags, while the crop
        // output is still given as a file Uri.
        if (Build.VERSION.SDK_INT >= 24) {
            //获取uri
            Uri outPutUri = Uri.fromFile(new File(mHeadCropPath));
            intent.setDataAndType(inputUri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
            //授予临时uri操作权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            //获取uri
            Uri outPutUri = Uri.fromFile(new File(mHeadCropPath));
            // On API 19–23 the picked Uri is resolved to a real file path. If that fails, the
            // intent has no data and the crop starts without input.
            if (Build.VERSION.SDK_INT >= 19) {
                String url = GetImagePathUtil.getPath(mContext, inputUri);
                if (url != null) {
                    intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
                }
            } else {
                intent.setDataAndType(inputUri, "image/*");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        }
        // Crop extras ask for a square 1:1 image scaled to 250x250 px; return-data false makes the
        // cropper write to EXTRA_OUTPUT instead of putting a bitmap in the result Intent.
        intent.putExtra("crop", "true");
        // aspectX:aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PIC_ZOOM_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is checked only for the crop. Other cancelled steps are caught by a missing
        // capture file or null data instead.
        switch (requestCode) {
            // The camera writes to EXTRA_OUTPUT and returns no image in data, so the file existing
            // is the success test.
            case CAMERA_PIC_CODE: { //调用相机拍照--照片存放位置
                File captureHeaderFile = new File(mHeaderCapturePath);
                if (captureHeaderFile.exists()) {
                    if (isSDCardAvailable()) {
                        // Same Uri rule as openCamera: content Uri on API 24+, file Uri below.
                        if (Build.VERSION.SDK_INT >= 24) {
                            //适配android7.0
                            startPhotoZoom(getProviderUri(mHeaderCapturePath));
                        } else {
                            startPhotoZoom(Uri.fromFile(new File(mHeaderCapturePath)));
                        }
                    } else {
                        ToastUtil.showShort("未找到存储卡，无法存储照片！");
                    }
                }
                break;
            }
            case SD_CARD_PIC_LESS_24:
                if (data != null) {
                    startPhotoZoom(data.getData()); //调用系统相册
                }
                break;
            case SD_CARD_PIC_MORE_24:
                if (data != null) {
                    // 相册选择完成进行Uri转化
                    String filePath = GetImagePathUtil.getPath(mContext, data.getData());
                    Uri inputUri = data.getData();
                    if (filePath != null) {
                        try {
                            inputUri = getProviderUri(filePath);
                        } catch (IllegalArgumentException e) {
                            // 路径不在FileProvider范围内时直接使用原始Uri
                        }
                    }
                    startPhotoZoom(inputUri); //调用系统相册
                }
                break;
            case PIC_ZOOM_CODE: //裁剪后的结果
                // A non-OK result or null data is taken as a cancelled crop. The upload reads the
                // file at mHeadCropPath.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // uploadHeader reads mHeadCropPath set in startPhotoZoom, not the returned
                    // Intent.
                    uploadHeader();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST_CODE) {
            // An empty grantResults array (an interrupted request) counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ToastUtil.showShort("相机权限被拒绝，无法拍照");
            }
        }
    }

    /**
     * 从网络加载头像
     */
    private void loadAvatar(String headerUrl) {
        // Decoded as a bitmap into the circular view; the default drawable is shown while loading,
        // on error, and when headerUrl is null (fallback).
        GlideRequest<Bitmap> glideRequest = GlideApp.with(mContext).asBitmap();
        glideRequest
                .load(headerUrl)
                .error(R.drawable.app_header_default)
                .placeholder(R.drawable.app_header_default)
                .fallback(R.drawable.app_header_default)
                .into(mHeaderIv);
    }

    private void setLoginStatus() {
        mLoginTv.setVisibility(View.GONE);
        // Assumes LocalData holds a login user whenever this runs, i.e. after a login check or a
        // login/complete-info event.
        loadAvatar(LocalData.getLoginUser().header);
        mNameTv.setVisibility(View.VISIBLE);
        mNameTv.setText(LocalData.getLoginUser().getName());
        mCertificateIv.setVisibility(View.VISIBLE);
        // Badge image follows the cached user's certification flag.
        if (LocalData.getLoginUser().isCertificated()) {
            mCertificateIv.setImageResource(R.drawable.app_certificated);
        } else {
            mCertificateIv.setImageResource(R.drawable.app_not_certificate);
        }
    }

    private void setUnLoginStatus() {
        mLoginTv.setVisibility(View.VISIBLE);
        mHeaderIv.setImageResource(R.drawable.app_header_default);
        mNameTv.setVisibility(View.GONE);
        mCertificateIv.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field; a second call would throw IllegalStateException from the
        // binding.
        unbinder.unbind();
    }

    @Override
    public void onEventBus(Event event) {
        // Actions are matched by string. A certification success only changes the badge when the
        // certified family member is the login user, and a completed-info event redraws the whole
        // logged-in header.
        switch (event.action) {
            case "CertificateSuccessEvent":
                FamilyVo familyVo = (FamilyVo) event.data;
                if (familyVo.isLoginUser()) {
                    mCertificateIv.setImageResource(R.drawable.app_certificated);
                }
                break;
            case "LogoutEvent":
                setUnLoginStatus();
                break;
            case "LoginSuccessEvent":
                setLoginStatus();
                break;
            case "CompleteInfoSuccessEvent":
                setLoginStatus();
                break;

            case "UpdateToUnCertificateEvent":
                mCertificateIv.setImageResource(R.drawable.app_not_certificate);
                break;

            default:
                break;
        }
    }
}
