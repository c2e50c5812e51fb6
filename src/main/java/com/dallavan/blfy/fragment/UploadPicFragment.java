/*
 * Runs a screen where the user picks whether the patient applies in person or through a proxy, and
 * which certificate type is used. The user then fills each required photo slot from the camera or
 * the gallery, uploads it, and moves on once every slot has a server address. onCreate loads the
 * picker arrays. onActivityCreated builds the views, wires the clicks, then fills the slots from
 * the activity's existing apply record. Tapping a slot stores its ImageView and BlfyPicVo in
 * mSelectIv and mBlfyPicVo, which the upload callbacks later write to. A photo travels
 * onActivityResult, then judgePicSize, then compressPic or judgeContainsChinese, then upLoadPic.
 * mIsOthersHandle and mCurrentCertificateTypePosition together choose which template lists fill
 * the two FlowLayouts.
 */
package com.dallavan.blfy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.Glide.GlideRoundTransform;
import com.dallavan.baselib.util.LubanHelper;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.baselib.view.picker.OptionsPickerView;
import com.dallavan.baselib.view.popupwindow.BottomPW;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.fragment.base.BlfyBaseFragment;
import com.dallavan.blfy.listener.OnUploadPicCallback;
import com.dallavan.blfy.listener.OnUploadPicListener;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyParamPicVo;
import com.dallavan.blfy.model.BlfyPicVo;
import com.dallavan.blfy.model.BlfyUploadPicResultVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.BlfyPathUtil;
import com.dallavan.blfy.util.BlfyUploadPicDictionary;
import com.dallavan.blfy.util.CheckPermissionHelper;
import com.dallavan.blfy.util.RxUtil;
import com.dallavan.blfy.util.UriUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 上传证件照
 */
public class UploadPicFragment extends BlfyBaseFragment {
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result; the
     * camera intent is started on mActivity, while the gallery intent is started on this fragment.
     */
    private static final int CAMERA_CODE = 6;//拍照
    private static final int ALBUM_CODE = 7;
    /**
     * Passed to LubanHelper.setMaxSize as the compression limit; judgePicSize decides whether to
     * compress at all using its own 1024 * 1024 byte literal.
     */
    private static final int MAX_SIZE = 1024;
    private LinearLayout mApplicantLayout;//申请人
    private LinearLayout mCertificateTypeLayout;//证件类型
    private TextView mApplicantTv;//申请人
    private TextView mCertificateTypeTv;//证件类型
    private ImageView mArrowIv;
    private FlowLayout mSelfPicLayout;
    private FlowLayout mOtherPicLayout;
    private LinearLayout mOthersLayout;
    private TextView mSelfTv;
    private TextView mOthersTv;
    private TextView mNextTv;
    private LayoutInflater mInflater;
    private List<BlfyPicVo> mSelfPicList;
    private List<BlfyPicVo> mOtherPicList;
    /**
     * True when the proxy option is chosen; it decides whether mOtherPicList is validated and
     * which self template is used for the ID card type.
     */
    private boolean mIsOthersHandle;//是否是他人代办
    /**
     * Slot being filled, set when its image is tapped and read by both upload callbacks, so one
     * pick-and-upload should finish before another slot is tapped.
     */
    private BlfyPicVo mBlfyPicVo;//当前操作的图片类
    /**
     * ImageView of the tapped slot, refreshed with the uploaded picture once the upload succeeds.
     */
    private ImageView mSelectIv;
    private BottomPW mBottomPW;
    private NetworkTask mNetworkTask;
    private OptionsPickerView<String> mHandlerPickerView;
    private OptionsPickerView<String> mCertificateTypePickerView;
    private List<String> mHandlerList;
    private List<String> mCertificateTypeList;
    /**
     * Index into mCertificateTypeList as getNewList reads it: 0 is ID card, 1 is household
     * register, 2 is birth certificate; record type codes 1, 4 and 3 map to 0, 1 and 2.
     */
    private int mCurrentCertificateTypePosition;
    /**
     * Set to a fresh path just before the camera opens; onActivityResult treats the file's
     * existence at this path as proof the shot succeeded.
     */
    private String cameraPicPath;//拍照照片路径
    /**
     * Source file of the current pick, which the size check, the Chinese-path check and the upload
     * all read.
     */
    private String picPath;//照片路径
    /**
     * Reused single-item list handed to LubanHelper; it is cleared before each compression.
     */
    private List<String> picList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(mContext);
        // Copied into a real java.util.ArrayList because setClick casts these lists to ArrayList
        // for setPicker, and the list returned by Arrays.asList would fail that cast.
        mHandlerList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.handler_array)));
        mCertificateTypeList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.certificate_type_array)));
        mNetworkTask = new NetworkTask();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blfy_fragment_upload_pic;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView creates the views and both slot lists that setClick and setData
        // use, and setData then overwrites the default templates with the record's data.
        initView();
        setClick();
        setData();
    }

    /**
     * With no apply record, the ID card templates from initView stay in place. With a record, the
     * slots are rebuilt and pre-filled with the record's server addresses. This method changes
     * neither the certificate picker's clickability nor the arrow's visibility.
     */
    private void setData() {
        BlfyApplyRecordDetailVo detailVo = mActivity.getApplyRecordDetailVo();
        if (detailVo == null) {
            return;
        }
        mApplicantTv.setText(detailVo.isSelfApply() ? "本人申请" : "他人代办");
        // Besides returning the label, getCertificateTypeStr sets mCurrentCertificateTypePosition
        // from the record's type code.
        mCertificateTypeTv.setText(getCertificateTypeStr(detailVo));
        if (detailVo.isSelfApply()) {
            mIsOthersHandle = false;
            mOthersLayout.setVisibility(View.GONE);
            List<BlfyPicVo> selfList = BlfyUploadPicDictionary.getSelfIdentificationCardList();
            mSelfPicList.clear();
            mSelfPicList.addAll(getNewPicList(detailVo, selfList));
            refreshPicLayout(mSelfPicList, true);
        } else {
            mIsOthersHandle = true;
            mOthersLayout.setVisibility(View.VISIBLE);
            // The ID card lists are the defaults, so a type code the switch does not handle, such
            // as 2, keeps them. For example, type 4 gives position 1 and the household register
            // lists.
            List<BlfyPicVo> selfList = BlfyUploadPicDictionary.getSelfIdentificationCardList02();
            List<BlfyPicVo> otherList = BlfyUploadPicDictionary.getOtherIdentificationCardList();
            switch (detailVo.applicantIdentityCardType) {
                case 1://身份证
                    mCurrentCertificateTypePosition = 0;
                    selfList = BlfyUploadPicDictionary.getSelfIdentificationCardList02();
                    otherList = BlfyUploadPicDictionary.getOtherIdentificationCardList();
                    break;
                case 3://出生证明
                    mCurrentCertificateTypePosition = 2;
                    selfList = BlfyUploadPicDictionary.getSelfBornCertificateList();
                    otherList = BlfyUploadPicDictionary.getOtherBornCertificateList();
                    break;
                case 4://户口本
                    mCurrentCertificateTypePosition = 1;
                    selfList = BlfyUploadPicDictionary.getSelfHkbList();
                    otherList = BlfyUploadPicDictionary.getOtherHkbList();
                    break;
            }

            mSelfPicList.clear();
            mSelfPicList.addAll(getNewPicList(detailVo, selfList));
            refreshPicLayout(mSelfPicList, true);
            mOtherPicList.clear();
            mOtherPicList.addAll(getNewPicList(detailVo, otherList));
            refreshPicLayout(mOtherPicList, false);
        }
    }

    /**
     * 根据申请记录刷新数据
     *
     * @param detailVo：申请记录详情
     * @param newList:           原图片集合
     * @return 新的图片集合
     */
    private List<BlfyPicVo> getNewPicList(BlfyApplyRecordDetailVo detailVo, List<BlfyPicVo> newList) {
        List<BlfyParamPicVo> paramPicList = detailVo.copyApplyPictureInfoList;
        for (BlfyPicVo picVo : newList) {
            // For each template item, the first record entry with the same pictureClassify
            // supplies the server address. Items with no match keep their current address. The
            // list passed in is changed in place and returned.
            for (int i = 0; paramPicList != null && i < paramPicList.size(); i++) {
                BlfyParamPicVo paramPicVo = paramPicList.get(i);
                // Calls equals on the template's pictureClassify, so each template item must have
                // a non-null classify; a record entry with a null classify simply never matches.
                if (!picVo.pictureClassify.equals(paramPicVo.pictureClassify)) {
                    continue;
                }
                picVo.identityCardPictureAddress = paramPicVo.identityCardPictureAddress;
                break;
            }
        }
        return newList;
    }

    /**
     * 根据申请记录刷新证件类型并放回
     *
     * @param detailVo ：申请记录详情
     * @return 证件类型
     */
    private String getCertificateTypeStr(BlfyApplyRecordDetailVo detailVo) {
        // Any code other than 3 or 4, including 1, falls back to the ID card label and position 0.
        switch (detailVo.applicantIdentityCardType) {
            case 1://身份证
                mCurrentCertificateTypePosition = 0;
                return "身份证";
            case 3://出生证明
                mCurrentCertificateTypePosition = 2;
                return "出生证明";
            case 4://户口本
                mCurrentCertificateTypePosition = 1;
                return "户口本";
            default:
                mCurrentCertificateTypePosition = 0;
                return "身份证";
        }
    }

    private void initView() {
        mApplicantLayout = (LinearLayout) mMainView.findViewById(R.id.applicant_layout);
        mCertificateTypeLayout = (LinearLayout) mMainView.findViewById(R.id.certificate_type_layout);
        mApplicantTv = (TextView) mMainView.findViewById(R.id.applicant_tv);
        mCertificateTypeTv = (TextView) mMainView.findViewById(R.id.certificate_type_tv);
        mArrowIv = (ImageView) mMainView.findViewById(R.id.arrow_iv);
        mSelfPicLayout = (FlowLayout) mMainView.findViewById(R.id.self_pic_layout);
        mOtherPicLayout = (FlowLayout) mMainView.findViewById(R.id.other_pic_layout);
        mOthersLayout = (LinearLayout) mMainView.findViewById(R.id.others_layout);
        mSelfTv = (TextView) mMainView.findViewById(R.id.self_tv);
        mOthersTv = (TextView) mMainView.findViewById(R.id.others_tv);
        mNextTv = (TextView) mMainView.findViewById(R.id.next_tv);
        // Later updates clear and refill these same list objects instead of reassigning the
        // fields, so any holder of these references sees the changes.
        mSelfPicList = BlfyUploadPicDictionary.getSelfIdentificationCardList();
        mOtherPicList = BlfyUploadPicDictionary.getOtherIdentificationCardList();
        refreshPicLayout(mSelfPicList, true);
        refreshPicLayout(mOtherPicList, false);
    }

    /**
     * Each call drops all item views in the target layout and inflates one item per BlfyPicVo, so
     * it can be called repeatedly after the lists change.
     */
    private void refreshPicLayout(List<BlfyPicVo> picList, boolean isSelfLayout) {
        if (isSelfLayout) {
            mSelfPicLayout.removeAllViews();
        } else {
            mOtherPicLayout.removeAllViews();
        }
        for (BlfyPicVo blfyPicVo : picList) {
            View itemView = mInflater.inflate(R.layout.blfy_item_pic, null);
            // Three items per row: the screen width minus 30dp, split three ways. For example, a
            // 1080px screen where 30dp is 90px gives items 330px wide.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_30)) / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
            TextView instructionTv = (TextView) itemView.findViewById(R.id.instruction_tv);
            instructionTv.setText(blfyPicVo.instruction);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.pic_iv);
            refreshImageView(imageView, blfyPicVo);
            // The lambda captures this item's own view and data object, so a tap records exactly
            // which slot the next upload will fill.
            RxUtil.setOnClickListener(imageView, v -> {
                mSelectIv = imageView;
                mBlfyPicVo = blfyPicVo;
                showSelectPicSourcePw();
            });
            if (isSelfLayout) {
                mSelfPicLayout.addView(itemView);
            } else {
                mOtherPicLayout.addView(itemView);
            }
        }
    }

    /**
     * 刷新图片
     */
    private void refreshImageView(ImageView imageView, BlfyPicVo blfyPicVo) {
        // A slot with no server address shows its own default image. Otherwise the local file is
        // loaded when one is recorded, else the server address. The remote load uses the generic
        // default as placeholder and error image; the local load uses the slot's own default.
        if (TextUtils.isEmpty(blfyPicVo.identityCardPictureAddress)) {
            imageView.setImageResource(blfyPicVo.defaultPicRes);
        } else {
            Glide.with(mContext)
                    .load(TextUtils.isEmpty(blfyPicVo.localPicPath) ? blfyPicVo.identityCardPictureAddress : blfyPicVo.localPicPath)
                    .apply(new RequestOptions()
                            .transform(new GlideRoundTransform(mContext))
                            .placeholder(TextUtils.isEmpty(blfyPicVo.localPicPath) ? R.drawable.blfy_pic_default : blfyPicVo.defaultPicRes)
                            .error(TextUtils.isEmpty(blfyPicVo.localPicPath) ? R.drawable.blfy_pic_default : blfyPicVo.defaultPicRes))
                    .into(imageView);
        }
    }

    private void setClick() {
        RxUtil.setOnClickListener(mApplicantLayout, v -> {
            if (mHandlerPickerView == null) {
                initHandlerPickerView();
            }
            // The raw cast relies on mHandlerList being a java.util.ArrayList, which onCreate
            // guarantees.
            mHandlerPickerView.setPicker((ArrayList) mHandlerList);
            mHandlerPickerView.setCyclic(false);
            mHandlerPickerView.show();
        });
        RxUtil.setOnClickListener(mCertificateTypeLayout, v -> {
            if (mCertificateTypePickerView == null) {
                initCertificateTypePickerView();
            }
            mCertificateTypePickerView.setPicker((ArrayList) mCertificateTypeList);
            mCertificateTypePickerView.setCyclic(false);
            // Preselects the current type so the wheel opens on what the label shows.
            mCertificateTypePickerView.setSelectOptions(mCurrentCertificateTypePosition);
            mCertificateTypePickerView.show();
        });
        // The certificate type picker starts disabled; only choosing the proxy option in the
        // handler picker enables it.
        mCertificateTypeLayout.setClickable(false);
        RxUtil.setOnClickListener(mNextTv, v -> {
            if (!isAllPicsUpload()) {
                return;
            }
            // isAllPicsUpload has already pushed the apply mode and the slot lists to the activity
            // before the step advances and the type is passed on.
            mActivity.next(2);
            mActivity.setCertificateType(mCurrentCertificateTypePosition);
        });
    }

    /**
     * 所需图片是否都已上传（都有则返回true，否则提示并返回false）
     */
    private boolean isAllPicsUpload() {
        // Validates the self slots first, then the proxy slots. The toast names the first empty
        // slot: if the second self slot has no address, the toast reads "请上传" followed by that
        // slot's instruction. The activity receives the self list as soon as the self check
        // passes, even if the proxy check then fails.
        if (mIsOthersHandle) {
            int result1 = isPicUploaded(mSelfPicList);
            if (result1 == -1) {//全都有图
                mActivity.setSelfApply(false);
                mActivity.setSelfPicList(mSelfPicList);
                int result2 = isPicUploaded(mOtherPicList);
                if (result2 == -1) {//全都有图
                    mActivity.setSelfApply(false);
                    mActivity.setOtherPicList(mOtherPicList);
                    return true;
                } else {
                    ToastUtil.showShort("请上传" + mOtherPicList.get(result2).instruction);
                    return false;
                }
            } else {
                ToastUtil.showShort("请上传" + mSelfPicList.get(result1).instruction);
                return false;
            }
        } else {
            int result = isPicUploaded(mSelfPicList);
            if (result == -1) {//全都有图
                mActivity.setSelfApply(true);
                mActivity.setSelfPicList(mSelfPicList);
                return true;
            } else {
                ToastUtil.showShort("请上传" + mSelfPicList.get(result).instruction);
                return false;
            }
        }
    }

    /**
     * Returns the index of the first slot whose server address is empty, or -1 when every slot has
     * one; an empty list also gives -1.
     */
    public int isPicUploaded(List<BlfyPicVo> list) {
        for (int i = 0; i < list.size(); i++) {
            BlfyPicVo picVo = list.get(i);
            if (TextUtils.isEmpty(picVo.identityCardPictureAddress)) {
                return i;
            }
        }
        return -1;
    }

    private void initCertificateTypePickerView() {
        mCertificateTypePickerView = new OptionsPickerView<>(mContext);
        mCertificateTypePickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.blfy_main));
        mCertificateTypePickerView.setCancelable(false);
        mCertificateTypePickerView.setTitle("请选择证件类型");
        // Choosing a type replaces both slot lists with the templates for that type, rebuilds both
        // layouts and recolors the next button.
        mCertificateTypePickerView.setOnOptionsSelectListener((options1, option2, options3) -> {
            mCurrentCertificateTypePosition = options1;
            mCertificateTypeTv.setText(mCertificateTypeList.get(options1));
            mSelfTv.setText(getSelfTipsStr());
            mOthersTv.setText(getOthersTipsStr());
            refreshOtherHandle();
            refreshNextBtn();
        });
    }

    private void initHandlerPickerView() {
        mHandlerPickerView = new OptionsPickerView<>(mContext);
        mHandlerPickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.blfy_main));
        mHandlerPickerView.setCancelable(false);
        mHandlerPickerView.setTitle("请选择");
        mHandlerPickerView.setOnOptionsSelectListener((options1, option2, options3) -> {
            mApplicantTv.setText(mHandlerList.get(options1));
            // Index 1 of handler_array means proxy; any other index is treated as self, so this
            // relies on the array's order.
            mIsOthersHandle = options1 == 1;
            if (mIsOthersHandle) {
                mOthersLayout.setVisibility(View.VISIBLE);
                mCertificateTypeLayout.setClickable(true);
                mArrowIv.setVisibility(View.VISIBLE);
                refreshOtherHandle();
            } else {
                // Returning to self resets the type to ID card at position 0. The self slots then
                // get the plain self ID card template, and mOtherPicList is left as it was; it is
                // not checked while mIsOthersHandle is false.
                mCurrentCertificateTypePosition = 0;
                mOthersLayout.setVisibility(View.GONE);
                mCertificateTypeTv.setText(mCertificateTypeList.get(0));
                mArrowIv.setVisibility(View.GONE);
                mCertificateTypeLayout.setClickable(false);
                mSelfTv.setText("上传患者身份证");
                List<BlfyPicVo> selfList = getNewList(true);
                mSelfPicList.clear();
                mSelfPicList.addAll(selfList);
                refreshPicLayout(mSelfPicList, true);
            }
            refreshNextBtn();
        });
    }

    /**
     * 刷新他人代办的图片集合
     */
    private void refreshOtherHandle() {
        // Both lists come from getNewList, so this must run after mIsOthersHandle and
        // mCurrentCertificateTypePosition are set. At position 0 with a proxy, the self list uses
        // the 02 template.
        List<BlfyPicVo> selfList = getNewList(true);
        List<BlfyPicVo> otherList = getNewList(false);
        mSelfPicList.clear();
        mSelfPicList.addAll(selfList);
        refreshPicLayout(mSelfPicList, true);
        mOtherPicList.clear();
        mOtherPicList.addAll(otherList);
        refreshPicLayout(mOtherPicList, false);
    }

    /**
     * 根据证件类型返回数据
     *
     * @param isSelf:true为患者数据集合，false为代办人数据集合
     * @return 新的图片集合
     */
    private List<BlfyPicVo> getNewList(boolean isSelf) {
        // Positions outside 0 to 2 return null, which callers pass straight to addAll, so the
        // position must stay within the picker's three entries.
        switch (mCurrentCertificateTypePosition) {
            case 0:
                return isSelf ?
                        mIsOthersHandle ? BlfyUploadPicDictionary.getSelfIdentificationCardList02() : BlfyUploadPicDictionary.getSelfIdentificationCardList() :
                        BlfyUploadPicDictionary.getOtherIdentificationCardList();
            case 1:
                return isSelf ? BlfyUploadPicDictionary.getSelfHkbList() : BlfyUploadPicDictionary.getOtherHkbList();
            case 2:
                return isSelf ? BlfyUploadPicDictionary.getSelfBornCertificateList() : BlfyUploadPicDictionary.getOtherBornCertificateList();
            default:
                break;
        }
        return null;
    }

    /**
     * 根据证件类型获取上传图片提示语（患者）
     */
    private String getSelfTipsStr() {
        switch (mCurrentCertificateTypePosition) {
            case 0:
                return "上传患者身份证";
            case 1:
                return "上传患者户口本";
            case 2:
                return "上传患者出生证明";
            default:
                break;
        }
        return "";
    }

    /**
     * 根据证件类型获取上传图片提示语（代办人）
     */
    private String getOthersTipsStr() {
        // Positions 0 and 2 both ask for the proxy's ID card; only the household register case
        // asks for a general certificate.
        switch (mCurrentCertificateTypePosition) {
            case 0:
                return "上传代办人身份证";
            case 1:
                return "上传代办人证件";
            case 2:
                return "上传代办人身份证";
            default:
                break;
        }
        return "";
    }

    /**
     * The source chooser is built once and reused. Item 0 of pic_source opens the camera and item
     * 1 the gallery, each behind its own permission check.
     */
    private void showSelectPicSourcePw() {
        if (mBottomPW == null) {
            mBottomPW = new BottomPW(mActivity)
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
     * The shared helper calls openCamera once the permission is granted; the system's answer
     * reaches it through onRequestPermissionsResult below.
     */
    private void checkCameraPermission() {
        CheckPermissionHelper.getInstance()
                .setOnCameraPermissionGrantedListener(this::openCamera)
                .checkCameraPermissions(mActivity);
    }

    private void checkWritePermission() {
        CheckPermissionHelper.getInstance()
                .setOnWritePermissionGrantedListener(this::openAlbum)
                .checkWritePermissions(mActivity);
    }

    private void openCamera() {
        // Each shot gets a new timestamped file, and the path is kept in a field so
        // onActivityResult can check for the file later.
        cameraPicPath = getPicturePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getProviderUri(mActivity, cameraPicPath));
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPicPath)));
        }
        mActivity.startActivityForResult(intent, CAMERA_CODE);
    }

    private void openAlbum() {
        Intent intentToPickPic = new Intent(Intent.ACTION_PICK, null);
        intentToPickPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intentToPickPic, ALBUM_CODE);
    }

    /**
     * 获取FileProvider表示的Uri
     */
    private Uri getProviderUri(Activity activity, String picPath) {
        // The authority is the configured package name plus ".provider", which has to match the
        // provider authority the app declares. It throws when BlfyConfig has no package name.
        String packageName = BlfyConfig.getInstance().getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            throw new RuntimeException("please Check whether BlfyConfig has setPackageName");
        }

        return FileProvider.getUriForFile(activity, packageName + ".provider", new File(picPath));
    }

    /**
     * 获得上传图片路径
     */
    private String getPicturePath() {
        // Plain concatenation, so the store directory string is expected to end with a separator;
        // the result is the directory followed by picture, the current millis, and .jpg.
        return BlfyPathUtil.getStoreDir() + "picture" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted. The camera writes to EXTRA_OUTPUT, so the file existing at
        // cameraPicPath is the success test, and a cancelled shot leaves no file and shows the
        // failure toast.
        if (requestCode == CAMERA_CODE) {
            if (new File(cameraPicPath).exists()) {
                picPath = cameraPicPath;
            } else {
                ToastUtil.showShort("获取拍照图片失败");
                return;
            }
            judgePicSize();
        } else if (requestCode == ALBUM_CODE) {
            if (data == null || data.getData() == null) {
                ToastUtil.showShort("获取图片失败");
                return;
            }
            // The gallery returns a content URI; UriUtil turns it into a file path, and an empty
            // result is treated as a failed pick.
            picPath = UriUtil.getPath(mActivity, data.getData());
            if (TextUtils.isEmpty(picPath)) {
                ToastUtil.showShort("获取图片失败");
                return;
            }
            judgePicSize();
        }
    }

    /**
     * 判断图片大小，大于1M进行压缩
     */
    private void judgePicSize() {
        // File.length gives the size in bytes, or 0 for a missing file. The threshold is 1,048,576
        // bytes: a 1,500,000 byte photo is compressed, while a 900,000 byte photo goes to the path
        // check.
        long picSize = new File(picPath).length();
        if (picSize > 1024 * 1024) {//大于1M进行压缩
            compressPic();
        } else {//小于1M则直接上传图片
            judgeContainsChinese();
        }
    }

    /**
     * 判断图片路径是否包含中文字符
     */
    private void judgeContainsChinese() {
        // The dialog shown here is dismissed by the upload callbacks or by the copy failure paths.
        // Compressed files skip this method and go straight to upLoadPic.
        showLoadingDialog("证件照片上传中...");
        // A path containing Chinese characters is first copied on a worker thread to a timestamped
        // name in the store directory, keeping the original extension. The upload then runs back
        // on the UI thread, because it touches views and the loading dialog.
        if (StringUtil.isContainChinese(picPath)) {
            new Thread(() -> {
                String storeDir = BlfyPathUtil.getStoreDir();
                int dotIndex = picPath.lastIndexOf(".");
                // A path with no dot gets no extension at all, so the copy is named only by the
                // millis value.
                String newPicPath = storeDir + System.currentTimeMillis() + (dotIndex >= 0 ? picPath.substring(dotIndex) : "");
                try {
                    InputStream input = new FileInputStream(new File(picPath));
                    OutputStream output = new FileOutputStream(new File(newPicPath));
                    byte[] buf = new byte[1024];
                    int bytesRead;
                    // read returns -1 at end of stream, so a positive count means there are bytes
                    // to copy.
                    while ((bytesRead = input.read(buf)) > 0) {
                        output.write(buf, 0, bytesRead);
                    }
                    output.close();
                    input.close();
                    mActivity.runOnUiThread(() -> upLoadPic(newPicPath));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    mActivity.runOnUiThread(() -> {
                        dismissLoadingDialog();
                        ToastUtil.showShort("证件照上传失败");
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    mActivity.runOnUiThread(() -> {
                        dismissLoadingDialog();
                        ToastUtil.showShort("证件照上传失败");
                    });
                }
            }).start();
        } else {
            upLoadPic(picPath);
        }
    }

    /**
     * 压缩图片
     */
    private void compressPic() {
        // Clearing first means only the current picture is compressed, and the first result is
        // taken as its compressed copy.
        picList.clear();
        picList.add(picPath);
        showLoadingDialog("图片压缩中...");
        new LubanHelper(mContext)
                .setPicList(picList)
                .setMaxSize(MAX_SIZE)
                .setCatchPath(BlfyPathUtil.getStoreDir())
                .setOnCompressFinishListener((newPicList, failNumber) -> {
                    // The compression dialog closes here, and upLoadPic is called directly without
                    // opening a new loading dialog.
                    dismissLoadingDialog();
                    // failNumber is not read; only an empty or null output list counts as failure.
                    if (newPicList == null || newPicList.size() == 0) {
                        ToastUtil.showShort("图片压缩失败");
                        return;
                    }
                    upLoadPic(newPicList.get(0).getAbsolutePath());
                })
                .compressPic();
    }


    /**
     * 上传照片
     *
     * @param picPath ：图片路径
     */
    private void upLoadPic(String picPath) {
        // The JKCS project type hands the upload to a listener the host app registers in
        // BlfyConfig; every other type posts to the built-in endpoint.
        if (BlfyConfig.getInstance().getProjectType() == BlfyConfig.ProjectType.JKCS) {
            uploadPicByJkcs(picPath);
        } else {
            uploadPicByHlwyy(picPath);
        }
    }

    /**
     * 通过BlfyConfig配置的上传监听上传照片
     *
     * @param picPath ：照片路径
     */
    private void uploadPicByJkcs(String picPath) {
        // It throws when no upload listener is configured, so the JKCS project type requires
        // BlfyConfig to have one set.
        OnUploadPicListener onUploadPicListener = BlfyConfig.getInstance().getOnUploadPicListener();
        if (onUploadPicListener == null) {
            throw new RuntimeException("please Check whether BlfyConfig has setOnUploadPicListener");
        }

        onUploadPicListener.uploadPic(picPath, new OnUploadPicCallback() {
            @Override
            public void uploadPicResult(int result, String picUrl, String errorMsg) {
                dismissLoadingDialog();
                // A result of 1 means success. The returned URL becomes the slot's server address,
                // and the compressed or copied local path is kept so refreshImageView shows the
                // local file.
                if (result == 1) {
                    mBlfyPicVo.identityCardPictureAddress = picUrl;
                    mBlfyPicVo.localPicPath = picPath;
                    refreshImageView(mSelectIv, mBlfyPicVo);
                    refreshNextBtn();
                } else {
                    ToastUtil.showShort(TextUtils.isEmpty(errorMsg) ? "证件照上传失败" : errorMsg);
                }
            }
        });
    }

    /**
     * 通过接口上传照片
     *
     * @param picPath ：照片路径
     */
    private void uploadPicByHlwyy(String picPath) {
        mNetworkTask.setUrl("api/upload/copyApply/uploadPicture")
                .setFilePath(new String[]{picPath})
                .setServerFileName("file")
                .onSuccess((msg, data, extra) -> {
                    ToastUtil.showShort("上传成功");
                    // The response data is parsed as JSON, and its fileurl becomes the slot's
                    // address. refreshNextBtn runs even when parsing yields null, while dismissing
                    // the dialog is left to onFinish.
                    BlfyUploadPicResultVo picVo = JSON.parseObject(data, BlfyUploadPicResultVo.class);
                    if (picVo != null) {
                        mBlfyPicVo.identityCardPictureAddress = picVo.fileurl;
                        mBlfyPicVo.localPicPath = picPath;
                        refreshImageView(mSelectIv, mBlfyPicVo);
                    } else {
                        ToastUtil.showShort("证件照上传失败");
                    }
                    refreshNextBtn();
                })
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .postPics(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets the shared helper invoke whichever granted listener was set
        // by checkCameraPermission or checkWritePermission.
        CheckPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 刷新下一步按钮背景
     */
    private void refreshNextBtn() {
        // Only the color changes; the click handler still runs isAllPicsUpload, so a gray button
        // does not block the tap itself.
        mNextTv.setBackgroundColor(ContextCompat.getColor(mContext, isNextBtnClick() ? R.color.blfy_main : R.color.text_hint));
    }

    /**
     * 判断下一步按钮是否可用
     */
    private boolean isNextBtnClick() {
        // Applies the same checks as isAllPicsUpload without toasts, and likewise pushes the apply
        // mode and complete lists to the activity whenever they pass.
        if (mIsOthersHandle) {
            int result1 = isPicUploaded(mSelfPicList);
            if (result1 == -1) {//全都有图
                mActivity.setSelfApply(false);
                mActivity.setSelfPicList(mSelfPicList);
                int result2 = isPicUploaded(mOtherPicList);
                if (result2 == -1) {//全都有图
                    mActivity.setSelfApply(false);
                    mActivity.setOtherPicList(mOtherPicList);
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            int result = isPicUploaded(mSelfPicList);
            if (result == -1) {//全都有图
                mActivity.setSelfApply(true);
                mActivity.setSelfPicList(mSelfPicList);
                return true;
            } else {
                return false;
            }
        }
    }
}
