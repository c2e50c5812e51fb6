/*
 * Lets the user choose an identity photo from the camera or the gallery, previews it, and passes
 * its path on to upLoadPic, compressing it first when it is large. onClick routes taps to the
 * template example screen, the source picker, removal of the chosen photo, or a submit that only
 * checks that a photo is chosen. A picker choice goes through CheckPermissionHelper, whose granted
 * callback opens the camera or the album. onActivityResult then sets picPath, shows the photo with
 * Glide and calls judgePicSize. onRequestPermissionsResult forwards to the helper so that the
 * granted callbacks can run after the system dialog.
 */
package com.dallavan.mhealthp.healthcard.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.baselib.util.Glide.GlideRoundTransform;
import com.dallavan.baselib.util.LubanHelper;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.popupwindow.BottomPW;
import com.dallavan.mhealthp.healthcard.HcardConfig;
import com.dallavan.mhealthp.healthcard.R;
import com.dallavan.mhealthp.healthcard.activity.base.HcardBaseActivity;
import com.dallavan.mhealthp.healthcard.model.FamilyVo;
import com.dallavan.mhealthp.healthcard.network.NetworkTask;
import com.dallavan.mhealthp.healthcard.utils.BitmapUtilx;
import com.dallavan.mhealthp.healthcard.utils.CheckPermissionHelper;
import com.dallavan.mhealthp.healthcard.utils.HcardPathUtil;
import com.dallavan.mhealthp.healthcard.utils.StringUtilx;
import com.dallavan.mhealthp.healthcard.utils.UriUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 说明：实名认证
 */
public class AuthenticationActivity extends HcardBaseActivity implements View.OnClickListener {
    /**
     * judgePicSize compares this with File.length(), which counts bytes, so any file over 1024
     * bytes goes through compression; LubanHelper.setMaxSize receives the same value.
     */
    private static final int MAX_SIZE = 1024;
    /**
     * Request codes that onActivityResult uses to tell a camera result from an album result.
     */
    private static final int CAMERA_CODE = 6;
    private static final int ALBUM_CODE = 7;
    private RelativeLayout rl_template;
    private RelativeLayout rl_yours;
    private ImageView iv_yours;
    private ImageView iv_template;
    private ImageView iv_delete;
    private EditText et_idcard;
    private EditText et_name;
    private View viewDialog;
    private Dialog builder;
    private TextView tv_next;
    private FamilyVo family;
    private NetworkTask mNetworkTask;
    private List<String> picList = new ArrayList<>();
    private BottomPW mBottomPW;

    private static final int PHOTO_REQUEST_CODE = 666;
    /**
     * Path of the chosen photo; null or empty means none, which blocks tv_next. It is cleared by
     * iv_delete.
     */
    private String picPath;
    /**
     * Camera output file, fixed before launch so onActivityResult can check that it exists.
     */
    private String cameraPicPath;
    private int REQUEST_CAMERA = 0;
    private int REQUEST_ALBUM = 1;

    /**
     * Time of the last accepted back tap, used for the 500 ms guard.
     */
    private long lastTime = 0;
    private String storeHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hcard_activity_authentication);
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        findView();
        mNetworkTask = new NetworkTask();
    }

    private void findView() {
        initToolbar("实名认证申请");
        // Taps within 500 ms of the last accepted tap are ignored, so a double tap calls finish
        // once; since lastTime starts at 0, the first tap always passes.
        mToolbar.setNavigationOnClickListener(v -> {
            long thisTime = System.currentTimeMillis();
            if (thisTime - lastTime > 500) {
                lastTime = thisTime;
                finish();
            }
        });
        rl_template = (RelativeLayout) findViewById(R.id.rl_template);
        rl_template.setOnClickListener(this);
        rl_yours = (RelativeLayout) findViewById(R.id.rl_yours);
        rl_yours.setOnClickListener(this);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard.setEnabled(false);
        et_name.setEnabled(false);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        iv_yours = (ImageView) findViewById(R.id.iv_yours);
        iv_template = (ImageView) findViewById(R.id.iv_template);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);

        // Posted so it runs after layout, when getWidth() is no longer 0; the width is used for
        // both target sizes of the sampled decode.
        iv_template.post(new Runnable() {
            @Override
            public void run() {
                iv_template.setImageBitmap(BitmapUtilx.decodeSampledBitmapFromResource(getResources(), R.drawable.id, iv_template.getWidth(), iv_template.getWidth()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the template branch sets intent; the other branches act directly and leave it null.
        Intent intent = null;
        int id = v.getId();
        if (id == R.id.rl_template) {
            intent = new Intent(this, TemplateExampleActivity.class);
        } else if (id == R.id.rl_yours) {
            showSelectPicSourcePw();
        } else if (id == R.id.tv_next) {
            if (StringUtilx.isEmpty(picPath)) {
                ToastUtil.showLong("请先选择认证照片");
                return;
            }
        } else if (id == R.id.iv_delete) {
            // Clears the choice and restores the placeholder, so tv_next asks for a photo again.
            picPath = null;
            iv_yours.setImageResource(R.drawable.pic_add);
            iv_delete.setVisibility(View.GONE);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 图片来源
     */
    private void showSelectPicSourcePw() {
        // Built once and reused; position 0 means camera and 1 means album, following the order of
        // the pic_source array.
        if (mBottomPW == null) {
            mBottomPW = new BottomPW(this)
                    .showTitle(true)
                    .setTitleStr("请选择图片来源")
                    .setTitleSize(16)
                    .setTitleColor(R.color.text_tips)
                    .setList(Arrays.asList(getResources().getStringArray(R.array.pic_source)))
                    .setOnPwItemClickListener(position -> {
                        if (position == 0) {
                            checkCameraPermission();
                        } else if (position == 1) {
                            checkWritePermission();
                        }
                    }).create();
        }
        mBottomPW.show();
    }

    /**
     * 检查相机权限
     */
    private void checkCameraPermission() {
        // openCamera runs from the helper's granted callback, so the camera is only launched once
        // the permission is held.
        CheckPermissionHelper.getInstance().setOnCameraPermissionGrantedListener(this::openCamera).checkCameraPermissions(this);
    }

    /**
     * 检查写权限
     */
    private void checkWritePermission() {
        // The album path is gated on the write permission, and openAlbum runs once it is granted.
        CheckPermissionHelper.getInstance().setOnWritePermissionGrantedListener(this::openAlbum).checkWritePermissions(this);
    }

    /**
     * 拍照
     */
    private void openCamera() {
        // Each capture gets a new path ending in the current millis, so an earlier photo is not
        // overwritten.
        cameraPicPath = getPicturePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getProviderUri(AuthenticationActivity.this, cameraPicPath));
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPicPath)));
        }
        startActivityForResult(intent, CAMERA_CODE);
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        Intent intentToPickPic = new Intent(Intent.ACTION_PICK, null);
        intentToPickPic.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intentToPickPic, ALBUM_CODE);
    }

    private Uri getProviderUri(Activity activity, String picPath) {
        String packageName = HcardConfig.getInstance().getPackageName();
        // The authority is the configured package name plus ".provider"; without a package name no
        // authority can be built, so this throws a RuntimeException.
        if (TextUtils.isEmpty(packageName)) {
            throw new RuntimeException("please Check whether BlfyConfig has setPackageName");
        }
        return FileProvider.getUriForFile(activity, packageName + ".provider", new File(picPath));
    }

    /**
     * @return 图片保存路径
     */
    private String getPicturePath() {
        return HcardPathUtil.getStoreDir() + "picture" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success is judged by whether the capture file exists, not by resultCode.
        if (requestCode == CAMERA_CODE) {//拍照
            if (!new File(cameraPicPath).exists()) {
                ToastUtil.showShort("获取拍照图片失败");
                return;
            }
            picPath = cameraPicPath;
            Glide.with(mContext).load(picPath).apply(new RequestOptions().transform(new GlideRoundTransform(mContext)).placeholder(R.drawable.pic_add).error(R.drawable.pic_add)).into(iv_yours);
            iv_delete.setVisibility(View.VISIBLE);
            judgePicSize();
        } else if (requestCode == ALBUM_CODE) {//相册选择
            if (data == null || data.getData() == null) {
                ToastUtil.showShort("获取图片失败");
                return;
            }
            // UriUtil resolves the picked content URI to a file path; an empty result counts as
            // failure.
            picPath = UriUtil.getPath(this, data.getData());
            if (TextUtils.isEmpty(picPath)) {
                ToastUtil.showShort("获取图片失败");
                return;
            }
            Glide.with(mContext).load(picPath).apply(new RequestOptions().transform(new GlideRoundTransform(mContext)).placeholder(R.drawable.pic_add).error(R.drawable.pic_add)).into(iv_yours);
            iv_delete.setVisibility(View.VISIBLE);
            judgePicSize();
        }
    }

    /**
     * 大图处理
     */
    private void judgePicSize() {
        // length() returns 0 for a missing file, so such a path skips compression.
        long size = new File(picPath).length();
        if (size > MAX_SIZE) {
            compressPic();
        } else {
            upLoadPic(picPath);
        }
    }

    /**
     * 压缩图片
     */
    private void compressPic() {
        // LubanHelper works on a list, so the single path is wrapped in one; only the first output
        // file is used.
        picList.clear();
        picList.add(picPath);
        showLoadingDialog("图片压缩中...");
        new LubanHelper(mContext)
                .setPicList(picList).setMaxSize(MAX_SIZE)
                .setCatchPath(HcardPathUtil.getStoreDir())
                .setOnCompressFinishListener((newPicList, failNumber) -> {
                    dismissLoadingDialog();
                    // A null or empty output list means compression failed; the dialog is
                    // dismissed first in both cases.
                    if (newPicList == null || newPicList.size() == 0) {
                        ToastUtil.showShort("图片压缩失败");
                    } else {
                        upLoadPic(newPicList.get(0).getAbsolutePath());
                    }
                }).compressPic();
    }

    /**
     * 上传认证照片（暂未实现）
     */
    private void upLoadPic(String picPath) {

    }

    /**
     * 图片上传
     */
    private void uploadPicByHlwyy(String picPath) {
        // The callback passed with the dialog cancels mNetworkTask; onFinish dismisses the dialog
        // after success or failure.
        showLoadingDialog("认证照片上传中...", () -> mNetworkTask.cancel());
        // The file is sent under the server field name "file".
        mNetworkTask.setUrl("api/upload/copyApply/uploadPicture")
                .setFilePath(new String[]{picPath})
                .setServerFileName("file")
                .onSuccess((msg, data, extra) -> ToastUtil.showShort("上传成功"))
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(() -> dismissLoadingDialog())
                .postPics(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding the helper never learns the user's answer, and openCamera or
        // openAlbum would not run.
        CheckPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
