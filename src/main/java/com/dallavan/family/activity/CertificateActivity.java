/*
 * Runs a verification screen for one person, mFamilyVo, and links medical cards to them in one of
 * the ways from Dictionary.getCertificateWayList(). For the way whose iid is 2, getHisPhone looks
 * up reserved phones, and ensurePhone or the online-profile dialog fills mMobileStr. getVerifyCode
 * and verifyCode then check an SMS code, and verifyCodePass calls either createProfile or addCards
 * with mCardList. For any other way, the user picks a type loaded by getCardTypeList, types a
 * number, and addCard posts one card. Each success path ends in certificateSuccess and commonCode,
 * which post an event, optionally route on to mArouterPath with mBundle's values, and finish.
 */
package com.dallavan.family.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.baselib.view.picker.OptionsPickerView;
import com.dallavan.baselib.view.popupwindow.BottomPW;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.common.Dictionary;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.model.BaseHttpResultVo;
import com.dallavan.common.model.CardVo;
import com.dallavan.common.model.DictionaryVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.LoginUserVo;
import com.dallavan.common.model.SystemConfigVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.DialogTipsUtil;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxCountDownHelper;
import com.dallavan.common.util.RxUtil;
import com.dallavan.family.R;
import com.dallavan.family.helper.SelectCardDialog;
import com.dallavan.family.model.AddCardVo;
import com.dallavan.family.model.CardTypeVo;
import com.dallavan.family.model.CertificateVo;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 就诊人身份认证
 */
@Route(path = "/family/CertificateActivity")
public class CertificateActivity extends BaseActivity {
    /**
     * Display titles for mCardTypeList, kept in the same order so a picker index maps straight to
     * a CardTypeVo. Only getCardTypeList fills both lists, and the click handler calls it only
     * while this list is empty.
     */
    private ArrayList<String> mCardTypeStrList = new ArrayList<>();
    private List<CardTypeVo> mCardTypeList = new ArrayList<>();
    /**
     * Cards tied to the chosen reserved phone. ensurePhone replaces the list on every phone
     * choice. verifyCodePass chooses how to submit them by the list's size.
     */
    private List<CardVo> mCardList = new ArrayList<>();
    /**
     * Set only in ensurePhone, from the first card's type. certificateSuccess reads it only when
     * the way's iid is 2.
     */
    private boolean mShowTipsHandleJzk;
    /**
     * Person being verified, injected from the "familyVo" extra. initView reads its fields with no
     * null check, so the launching route must supply it.
     */
    @Autowired(name = "familyVo")
    FamilyVo mFamilyVo;

    private LinearLayout mCertificateWayLayout;
    /**
     * Currently chosen way. Its iid decides which layout is shown, which submit branch runs and
     * whether certificateSuccess can show its dialog.
     */
    private DictionaryVo mCertificateWayVo;
    /**
     * Way titles, built on the first tap of the way layout and reused after that.
     */
    private ArrayList<String> mCertificateWayList;
    private TextView mCertificateWayTv;
    private OptionsPickerView<String> mCertificateWayPickerView;
    /**
     * Last index picked in the way picker, restored as its selection. Only the picker listener
     * updates it.
     */
    private int mCertificateWayPosition;

    private EditText mMobileEdt;//手机号
    private EditText mVerifyCodeEdt;//验证码
    private LinearLayout mMobileLayout;//手机号相关 获取验证码的布局
    private RoundTextView mGetCodeTv;//获取验证码TextView
    /**
     * Unmasked reserved or profile number, used by the SMS requests. mMobileEdt shows only a
     * starred copy, so the requests read this field instead.
     */
    private String mMobileStr;

    private OptionsPickerView<String> mCardTypePickerView;
    private TextView mIdCardtypeTv;//证件类型
    private TextView mIdCardTv;//证件号码
    private TextView mCardTypeTv;//卡类型
    private EditText mCardNumEdt;//卡号
    private TextView mNameTv;
    /**
     * Type chosen in the card type picker. addCard sends its cardype.
     */
    private CardTypeVo mCardTypeVo;
    private LinearLayout mCardLayout;//有就诊卡时显示的布局
    /**
     * Set to true only when the ol_archivable parameter comes back as "1", and reset at the start
     * of each getHisPhone. It lets submit continue when no reserved phone was found.
     */
    private boolean isSupportOnlineCreate;
    /**
     * Message from the last getHisPhone reply. It is reused as the text of the online-profile
     * dialog, or shown as a tip.
     */
    private String mCreateProfileMsg;
    /**
     * Set when the user confirms the online-profile dialog. verifyCodePass then calls
     * createProfile instead of submitting mCardList.
     */
    private boolean mIsCreateProfile;

    private int mCardTypePosition;
    private TextView mHelpTv;
    private TextView mSubmitTv;

    /**
     * Each task is created on first use and reused for later requests of the same kind.
     */
    private NetworkTask mGetCardTypeTask;
    private NetworkTask mAddCardTask;
    private NetworkTask mGetCodeTask;
    private NetworkTask mVerifyCodeTask;
    /**
     * True once ensurePhone accepts a reserved phone. It is cleared each time the way with iid 2
     * is selected.
     */
    private boolean mIsGetMobileSuccessed;

    /**
     * Route opened after success, with mBundle's entries copied as extras. When it is null,
     * commonCode only finishes the activity.
     */
    @Autowired(name = "AROUTER_PATH")
    String mArouterPath;
    @Autowired(name = "AROUTER_BUNDLE")
    Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must bind the views before setClick and switchCertificateWay use them.
        // Preselecting the first way means mCertificateWayVo is non-null from the start; if that
        // way's iid is 2, the phone lookup starts at once.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_activity_certificate);
        initView();
        setClick();
        mCertificateWayVo = Dictionary.getCertificateWayList().get(0);
        mCertificateWayTv.setText(mCertificateWayVo.title);
        switchCertificateWay(mCertificateWayVo.iid);
    }

    /**
     * Binds the views and shows the name, ID number and ID type from mFamilyVo.
     */
    private void initView() {
        initToolbar(getString(R.string.family_certificate));
        mNameTv = findViewById(R.id.name_tv);
        mIdCardTv = findViewById(R.id.idcard_tv);
        mIdCardtypeTv = findViewById(R.id.idcard_type_tv);

        mCertificateWayLayout = findViewById(R.id.certificate_way_layout);
        mCertificateWayTv = findViewById(R.id.certificate_way_tv);

        mMobileEdt = findViewById(R.id.mobile_edt);
        mGetCodeTv = findViewById(R.id.get_code_tv);
        mVerifyCodeEdt = findViewById(R.id.verify_code_edt);
        mMobileLayout = findViewById(R.id.mobile_layout);

        mCardTypeTv = findViewById(R.id.card_type_tv);
        mCardNumEdt = findViewById(R.id.card_num_edt);
        mCardLayout = findViewById(R.id.card_layout);

        mHelpTv = findViewById(R.id.help_tv);
        mSubmitTv = findViewById(R.id.submit_tv);

        mNameTv.setText(mFamilyVo.realname);
        mIdCardTv.setText(mFamilyVo.idcard);
        mIdCardtypeTv.setText(mFamilyVo.getCardTypeStr());
    }

    /**
     * 选着认证方式弹窗
     */
    private void showCertificateWayDialog() {
        // "Yes" picks the first way and "No" picks the second. Both apply it the same way the
        // picker does, but neither updates mCertificateWayPosition.
        new CustomDialog.Builder(mContext)
                .setContent(getString(R.string.family_certificate_tips_is_first))
                .setCancelable(false)
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setPositiveButton("是", (dialog, which) -> {
                    dialog.dismiss();
                    mCertificateWayVo = Dictionary.getCertificateWayList().get(0);
                    mCertificateWayTv.setText(mCertificateWayVo.title);
                    switchCertificateWay(mCertificateWayVo.iid);
                })
                .setNegativeButton("否", (dialog, which) -> {
                    dialog.dismiss();
                    mCertificateWayVo = Dictionary.getCertificateWayList().get(1);
                    mCertificateWayTv.setText(mCertificateWayVo.title);
                    switchCertificateWay(mCertificateWayVo.iid);
                })
                .create().show();
    }

    @SuppressLint("CheckResult")
    private void setClick() {
        // Hides the keyboard, builds the title list and picker on the first tap, then reselects
        // the last picked index.
        RxUtil.setOnClickListener(mCertificateWayLayout, v -> {
            KeyboardUtil.hideSoftInput(CertificateActivity.this);
            if (mCertificateWayList == null || mCertificateWayList.size() == 0) {
                mCertificateWayList = formatPickerList(Dictionary.getCertificateWayList());
            }
            if (mCertificateWayPickerView == null) {
                initCertificateWayPicker();
            }
            mCertificateWayPickerView.setPicker(mCertificateWayList);
            mCertificateWayPickerView.setCyclic(false);
            mCertificateWayPickerView.setSelectOptions(mCertificateWayPosition);
            mCertificateWayPickerView.show();
        });

        findViewById(R.id.card_type_layout).setOnClickListener(v -> {
            KeyboardUtil.hideSoftInput(CertificateActivity.this);
            // An empty title list means the types were never loaded, or the last load returned
            // none, so they are fetched. getCardTypeList opens the picker itself when it succeeds.
            if (mCardTypeStrList.size() == 0) {
                getCardTypeList();
            } else {
                showCardTypeSelectPicker();
            }
        });

        RxUtil.setOnClickListener(mGetCodeTv, v -> {
            // The code is not sent at once. showTipsDialog first shows the masked number and asks
            // for confirmation.
            showTipsDialog();
        });

        RxUtil.setOnClickListener(mSubmitTv, v -> {
            if (mCertificateWayVo == null) {
                ToastUtil.showShort("请选择认证方式");
                return;
            }
            // Without a reserved phone, this way needs online creation support, a typed code and
            // an earlier confirmation in the profile dialog. If that dialog was cancelled, the tap
            // stops after the code check. With a reserved phone, only a typed code is needed. Both
            // cases reach verifyCode, whose success leads to verifyCodePass.
            if (mCertificateWayVo.iid == 2) {
                if (!mIsGetMobileSuccessed) {
                    if (isSupportOnlineCreate) {
                        if (TextUtils.isEmpty(mVerifyCodeEdt.getText().toString())) {
                            ToastUtil.showShort(getString(R.string.common_input_verify_code_please));
                            KeyboardUtil.showSoftInput(mContext, mVerifyCodeEdt);
                            return;
                        }
                        if (mIsCreateProfile) {
                            verifyCode();
                        }
                    } else {
                        ToastUtil.showShort("未获取到预留手机号，无法认证");
                    }
                } else {
                    if (TextUtils.isEmpty(mVerifyCodeEdt.getText().toString())) {
                        ToastUtil.showShort(getString(R.string.common_input_verify_code_please));
                        KeyboardUtil.showSoftInput(mContext, mVerifyCodeEdt);
                        return;
                    }
                    verifyCode();
                }
            } else {
                // Other ways check for a picked card type and a typed number before addCard posts
                // them.
                if (TextUtils.isEmpty(mCardTypeTv.getText().toString())) {
                    ToastUtil.showShort(getString(R.string.family_select_card_type_please));
                    return;
                }
                if (TextUtils.isEmpty(mCardNumEdt.getText().toString())) {
                    ToastUtil.showShort(getString(R.string.family_input_card_number_please));
                    KeyboardUtil.showSoftInput(mContext, mCardNumEdt);
                    return;
                }
                addCard();
            }
        });

        RxUtil.setOnClickListener(mHelpTv, v -> {
            // Opens the help page in the common web route, titled with the verification screen's
            // name.
            ARouter.getInstance().build("/common/WebActivity")
                    .withString("title", getString(R.string.family_certificate))
                    .withString("url", "http://portal.example/wechatclient31/#/lisence")
                    .navigation();
        });
    }

    /**
     * 显示卡类型列表
     */
    private void showCardTypeSelectPicker() {
        // The picker is created once. Its list is set again on each show, and the last picked
        // index is reselected.
        if (mCardTypePickerView == null) {
            initCardTypePicker();
        }
        mCardTypePickerView.setPicker(mCardTypeStrList);
        mCardTypePickerView.setCyclic(false);
        mCardTypePickerView.setSelectOptions(mCardTypePosition);
        mCardTypePickerView.show();
    }

    private void showTipsDialog() {
        // Confirm sends the code through getVerifyCode and cancel does nothing. Because the dialog
        // is not cancelable, one of the two buttons must be tapped.
        new CustomDialog.Builder(mContext)
                .setContent(getCertificateTipsStr())
                .setCancelable(false)
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    getVerifyCode();
                })
                .create().show();
    }

    private String getCertificateTipsStr() {
        // Puts the masked number shown in mMobileEdt between two string resources.
        return getString(R.string.family_certificate_tips_left) + mMobileEdt.getText().toString() + getString(R.string.family_certificate_tips_right);
    }

    private void initCertificateWayPicker() {
        mCertificateWayPickerView = new OptionsPickerView<>(mContext);
        mCertificateWayPickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.main));
        mCertificateWayPickerView.setCancelable(true);
        mCertificateWayPickerView.setTitle("请选择认证方式");
        // The picked index is looked up in a fresh Dictionary.getCertificateWayList() call. This
        // relies on that list being in the same order as the titles in mCertificateWayList.
        mCertificateWayPickerView.setOnOptionsSelectListener((options1, option2, options3) -> {
            mCertificateWayPosition = options1;
            mCertificateWayVo = Dictionary.getCertificateWayList().get(options1);
            mCertificateWayTv.setText(mCertificateWayVo.title);
            switchCertificateWay(mCertificateWayVo.iid);
        });
    }

    private void switchCertificateWay(int id) {
        // Id 2 hides both layouts until a phone is settled, because ensurePhone or the
        // online-profile dialog shows mMobileLayout. Picking id 2 again clears
        // mIsGetMobileSuccessed and repeats the lookup. Any other id shows card entry and hides
        // the phone layout.
        if (id == 2) {
            mCardLayout.setVisibility(View.GONE);
            mMobileLayout.setVisibility(View.GONE);
            mIsGetMobileSuccessed = false;
            getHisPhone();
        } else {
            mCardLayout.setVisibility(View.VISIBLE);
            mMobileLayout.setVisibility(View.GONE);
        }
    }

    private void initCardTypePicker() {
        mCardTypePickerView = new OptionsPickerView<>(mContext);
        mCardTypePickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.main));
        mCardTypePickerView.setCancelable(true);
        mCardTypePickerView.setTitle("请选择卡类型");
        // Saves the index and type, shows the type title and sets up the number field for that
        // type.
        mCardTypePickerView.setOnOptionsSelectListener((options1, option2, options3) -> {
            mCardTypePosition = options1;
            mCardTypeVo = mCardTypeList.get(mCardTypePosition);
            mCardTypeTv.setText(mCardTypeVo.cardtypetitle);
            if (mCardTypeVo.cardype.equals("7") || mCardTypeVo.cardype.equals("10")) {//卡号为身份证号码 且不可修改
                mCardNumEdt.setText(mFamilyVo.idcard);
                mCardNumEdt.setFocusable(false);
                mCardNumEdt.setLongClickable(false);
            } else {
                // Any other type clears the number and makes the field editable again, undoing the
                // lock applied for the two ID-number types.
                mCardNumEdt.setText("");
                mCardNumEdt.setFocusable(true);
                mCardNumEdt.setFocusableInTouchMode(true);
                mCardNumEdt.setLongClickable(true);
            }

        });
    }

    /**
     * Keeps titles in list order, so picker indexes match Dictionary indexes.
     */
    private ArrayList<String> formatPickerList(ArrayList<DictionaryVo> list) {
        ArrayList<String> temp = new ArrayList<>();
        for (DictionaryVo dictionaryVo : list) {
            temp.add(dictionaryVo.title);
        }
        return temp;
    }

    private void verifyCodePass() {
        // Runs after a code passes. Profile creation comes first. Otherwise the card count
        // decides: zero shows a toast, one is submitted without asking, and more than one opens
        // SelectCardDialog. That dialog is passed to addCards so it closes when the request ends.
        if (mIsCreateProfile) {
            createProfile();
        } else {
            if (mCardList.size() == 0) {
                ToastUtil.showShort(getString(R.string.family_not_query_card_info));
                return;
            }
            if (mCardList.size() == 1) {
                addCards(mCardList, null);
            }
            if (mCardList.size() > 1) {
                new SelectCardDialog(mContext)
                        .setCardList(mCardList)
                        .setOnConfirmClickListener((cardList, dialog) -> {
                            LogUtil.d("TAG", "cardList.size()=" + cardList.size());
                            addCards(cardList, dialog);
                        })
                        .create().show();
            }
        }
    }

    /**
     * 获取预留手机号列表
     */
    @SuppressLint("CheckResult")
    private void getHisPhone() {
        // Reset first, so a true value from an earlier lookup cannot let submit pass without a
        // phone.
        isSupportOnlineCreate = false;
        showLoadingDialog("正在获取预留手机号...");
        // Posts operationType 1 for the lookup; createProfile posts the same URL with 2. fid is
        // empty for the logged-in user and holds the person's id otherwise. The subscription is
        // dropped on DESTROY.
        HttpEnginer.newInstance()
                .addUrl("auth/register/getHisPhone")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("fid", mFamilyVo.isLoginUser() ? "" : "" + mFamilyVo.id)
                .addParam("operationType", 1)
                .addParam("patientMobile", mFamilyVo.mobile)
                .post()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        dismissLoadingDialog();
                        BaseHttpResultVo resultVo = JSON.parseObject(result, BaseHttpResultVo.class);
                        if (resultVo == null) {
                            ToastUtil.showShort("数据返回错误");
                            return;
                        }
                        // Saved before the code check, so the no-phone branch can show it later in
                        // the online-profile dialog.
                        mCreateProfileMsg = resultVo.message;
                        if (resultVo.code == 200 && resultVo.data != null) {
                            List<CertificateVo> list = JSON.parseArray(resultVo.data, CertificateVo.class);
                            // Zero phones leads to the online-profile check. One valid phone is
                            // accepted at once, and several go to a picker. A single invalid phone
                            // only gets isPhoneLegal's tip.
                            if (list == null || list.size() == 0) {//无预留手机号
                                getOnlineCreateArchivesSupport();
                            } else if (list.size() == 1) {//1个预留手机号
                                if (isPhoneLegal(list.get(0).phone)) {
                                    ensurePhone(list.get(0));//确定预留手机号
                                }
                            } else {//有多个预留手机号
                                showSelectPhoneDialog(list);
                            }
                        } else {
                            // A non-200 code or missing data shows the server message.
                            ToastUtil.showLong(mCreateProfileMsg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissLoadingDialog();
                        ToastUtil.showShort(throwable.getMessage());
                    }
                });
    }

    /**
     * 显示选择预留手机号
     */
    private void showSelectPhoneDialog(List<CertificateVo> list) {
        // Only phones that pass isPhoneLegal are offered, and each phone that fails shows its own
        // tip dialog. If none pass, a toast asks the user to contact the hospital.
        List<String> phoneList = new ArrayList<>();
        for (CertificateVo bean : list) {
            if (isPhoneLegal(bean.phone)) {
                phoneList.add(bean.phone);
            }
        }
        if (phoneList.size() > 0) {
            BottomPW bottomPW = new BottomPW(this);
            bottomPW.setList(phoneList)
                    .setTitleStr("请选择预留手机号")
                    .setTitleColor(R.color.main)
                    .setOnPwItemClickListener(i -> {
                        // Maps the tapped text back to the first CertificateVo with an equal
                        // phone, so duplicate numbers resolve to the earliest entry.
                        for (CertificateVo vo : list) {
                            if (vo.phone.equals(phoneList.get(i))) {
                                ensurePhone(vo);
                                break;
                            }
                        }
                    })
                    .create();
            bottomPW.show();
        } else {
            ToastUtil.showLong("预留手机号有误，请联系医院修改");
        }
    }

    /**
     * 预留手机号判断
     */
    private boolean isPhoneLegal(String phone) {
        // An empty or malformed number shows a tip naming the person and their ID number, then
        // returns false. Only a number that passes StringUtil.isMobileNum returns true.
        if (TextUtils.isEmpty(phone)) {
            DialogTipsUtil.showTips(mContext, mFamilyVo.realname + "  " + mFamilyVo.idcard + "  您在本院建档时未预留手机号，请到医院窗口完善信息" + getString(R.string.family_certificate_tips_card));
            return false;
        } else if (!StringUtil.isMobileNum(phone)) {
            DialogTipsUtil.showTips(mContext, mFamilyVo.realname + "  " + mFamilyVo.idcard + "  您在本院建档时预留手机号" + phone + "格式错误，请到医院窗口修改信息" + getString(R.string.family_certificate_tips_card));
            return false;
        }
        return true;
    }

    /**
     * 确定到手机号
     */
    private void ensurePhone(CertificateVo vo) {
        // Stores the unmasked number for the SMS requests and shows a starred copy with the code
        // layout.
        mIsGetMobileSuccessed = true;
        mMobileStr = vo.phone;
        mMobileEdt.setText(StringUtil.mobileReplaceWithStar(mMobileStr));
        mMobileLayout.setVisibility(View.VISIBLE);
        // Resets the flag and the card list, so choosing a second phone does not keep the first
        // phone's cards.
        mShowTipsHandleJzk = false;
        mCardList.clear();
        if (vo.listMedicalCard != null && vo.listMedicalCard.size() > 0) {
            // Only the first card's type decides the success dialog. An empty card list leaves
            // the flag cleared and mCardList empty.
            mShowTipsHandleJzk = vo.listMedicalCard.get(0).patientMedicalCardType.equals("5");
            mCardList.addAll(vo.listMedicalCard);
        }
    }

    /**
     * 添加就诊卡 通过建档
     */
    public void createProfile() {
        // Posts the same endpoint as getHisPhone with operationType 2 and the profile mobile.
        // Success needs a first entry with cards, which go straight to addCards with no dialog to
        // close; any other result reports failure. doFinally hides this loading dialog, and
        // addCards shows its own.
        showLoadingDialog("建档中...");
        HttpEnginer.newInstance()
                .addUrl("auth/register/getHisPhone")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("fid", mFamilyVo.isLoginUser() ? "" : "" + mFamilyVo.id)
                .addParam("patientMobile", mFamilyVo.mobile)
                .addParam("operationType", 2)//createProfile 此传2
                .postAsync(new HttpResultConverter<List<CertificateVo>>() {
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doFinally(() -> dismissLoadingDialog())
                .subscribe(new BaseObserver<List<CertificateVo>>() {
                    @Override
                    protected void onSuccess(List<CertificateVo> list) {
                        if (list != null && list.size() > 0 && list.get(0).listMedicalCard != null && list.get(0).listMedicalCard.size() > 0) {
                            addCards(list.get(0).listMedicalCard, null);
                        } else {
                            ToastUtil.showLong("建档失败");
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showShort(e.getMessage());
                    }
                });
    }

    /**
     * 根据parameterKey查询参数设置：ol_archivable 有无建档权限
     */
    public void getOnlineCreateArchivesSupport() {
        // mIsCreateProfile is reset, so only a new confirmation in this dialog can turn profile
        // creation on.
        showLoadingDialog("在线建档查询中...");
        mIsCreateProfile = false;
        HttpEnginer.newInstance()
                .addUrl("auth/sysParameter/getSysParameter")
                .addParam("parameterKey", "ol_archivable")
                .postAsync(new HttpResultConverter<SystemConfigVo>() {
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doFinally(this::dismissLoadingDialog)
                .subscribe(new BaseObserver<SystemConfigVo>() {
                    @Override
                    protected void onSuccess(SystemConfigVo vo) {
                        // Only the value "1" turns online creation on. Confirming the dialog takes
                        // the person's own mobile as mMobileStr and shows the code layout. Any
                        // other value shows the server message, and submit then refuses because no
                        // reserved phone exists.
                        if ("1".equals(vo.parameterValue)) {//支持在线建档
                            isSupportOnlineCreate = true;
                            new CustomDialog.Builder(mContext)
                                    .setContent(mCreateProfileMsg)
                                    .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                                    .setPositiveButton("确定", (dialog, which) -> {
                                        dialog.dismiss();
                                        mIsCreateProfile = true;
                                        mMobileStr = mFamilyVo.mobile;
                                        mMobileEdt.setText(StringUtil.mobileReplaceWithStar(mMobileStr));
                                        mMobileLayout.setVisibility(View.VISIBLE);
                                    })
                                    .setCancelable(false)
                                    .create().show();
                        } else {
                            DialogTipsUtil.showTips(mContext, mCreateProfileMsg);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // On error, the same no-reserved-phone tip as isPhoneLegal is shown.
                        DialogTipsUtil.showTips(mContext, mFamilyVo.realname + "  " + mFamilyVo.idcard + "  您在本院建档时未预留手机号，请到医院窗口完善信息" + getString(R.string.family_certificate_tips_card));
                    }
                });
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        // The button is disabled and relabeled while the request runs. On success,
        // RxCountDownHelper runs the countdown on the button; on failure the label and
        // clickability are restored so the user can retry.
        mGetCodeTv.setClickable(false);
        mGetCodeTv.setText("获取中...");
        if (mGetCodeTask == null) {
            mGetCodeTask = new NetworkTask();
        }
        mGetCodeTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("util/phonecode")
                .addParameter("mobile", mMobileStr)
                .onSuccess((msg, data, extra) -> {
                    new RxCountDownHelper(this, mGetCodeTv).countDown();
                    ToastUtil.showShort("已成功发送短信");
                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                    mGetCodeTv.setClickable(true);
                    mGetCodeTv.setText("获取验证码");
                })
                .post(this);
    }

    /**
     * 验证短信验证码
     */
    private void verifyCode() {
        // The loading dialog's cancel action cancels this task. The request sends mMobileStr with
        // the typed code, success passes control to verifyCodePass, and onFinish hides the loading
        // dialog.
        showLoadingDialog(() -> mVerifyCodeTask.cancel());
        if (mVerifyCodeTask == null) {
            mVerifyCodeTask = new NetworkTask();
        }
        mVerifyCodeTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("util/phonecode/verify")
                .addParameter("mobile", mMobileStr)
                .addParameter("code", mVerifyCodeEdt.getText().toString())
                .onSuccess((msg, data, extra) -> verifyCodePass())
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    /**
     * 获取卡类型列表
     */
    private void getCardTypeList() {
        showLoadingDialog(() -> mGetCardTypeTask.cancel());
        if (mGetCardTypeTask == null) {
            mGetCardTypeTask = new NetworkTask();
        }
        mGetCardTypeTask.setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/hinfo/getCardList")
                .onSuccess((msg, data, extra) -> {
                    // On a non-empty reply, both lists are appended in the same order and the
                    // picker is opened. A null or empty reply leaves them empty, so the next tap
                    // fetches again.
                    List<CardTypeVo> list = JSON.parseArray(data, CardTypeVo.class);
                    if (list != null && list.size() > 0) {
                        mCardTypeList.addAll(list);
                        for (CardTypeVo cardTypeVo : mCardTypeList) {
                            mCardTypeStrList.add(cardTypeVo.cardtypetitle);
                        }
                        showCardTypeSelectPicker();
                    }
                })
                .onFail((code, msg) -> {
                    ToastUtil.showLong(msg);
                })
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    /**
     * 添加多张就诊卡
     */
    private void addCards(List<CardVo> list, Dialog dialog) {
        // Sends every card in one request as AddCardVo entries from transformCardVo. The loading
        // dialog shows on subscribe. doFinally hides it and closes the selection dialog if one was
        // passed, which is why callers without a dialog pass null. A 200 code leads to
        // certificateSuccess, any other code shows the server message, and a reply that parses to
        // null shows nothing.
        HttpEnginer.newInstance()
                .addUrl("auth/ainfo/card/adds")
                .addParam("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParam("fid", mFamilyVo.isLoginUser() ? "" : "" + mFamilyVo.id)//本人认证时只需要传空，非本人时传就诊人id
                .addParam("listMedicalCard", transformCardVo(list))
                .post()
                .compose(RxUtil.applySchedulers(this, ActivityEvent.DESTROY))
                .doFinally(() -> {
                    dismissLoadingDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .doOnSubscribe(disposable -> showLoadingDialog())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String string) throws Exception {
                        BaseHttpResultVo resultVo = JSON.parseObject(string, BaseHttpResultVo.class);
                        if (resultVo != null) {
                            if (resultVo.code == 200) {
                                certificateSuccess();
                            } else {
                                ToastUtil.showLong(resultVo.message);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showLong(throwable.getMessage());
                    }
                });
    }

    /**
     * 添加就诊卡 通过就诊卡录入
     */
    private void addCard() {
        // Posts one card as JSON with the picked type and the typed number. The loading dialog can
        // cancel the task, and onFinish hides it.
        showLoadingDialog(() -> mAddCardTask.cancel());
        if (mAddCardTask == null) {
            mAddCardTask = new NetworkTask();
        }
        mAddCardTask.setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/ainfo/card/add")
                .addParameter("hospitalCode", LocalData.getLoginUser().getHospitalCode())
                .addParameter("fid", mFamilyVo.isLoginUser() ? "" : "" + mFamilyVo.id)
                .addParameter("cardType", mCardTypeVo.cardype)
                .addParameter("cardNum", mCardNumEdt.getText().toString())
                .onSuccess((msg, data, extra) -> certificateSuccess())
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    /**
     * 就诊人认证成功
     */
    private void certificateSuccess() {
        // The confirmation dialog appears only for the way with iid 2, when the first reserved
        // card's type was "5"; every other case shows a toast. Both paths end in commonCode, and
        // the dialog path reaches it only after the user taps confirm.
        if ((mCertificateWayVo.iid == 2 && mShowTipsHandleJzk)) {
            new CustomDialog.Builder(mContext)
                    .setContent(getString(R.string.family_certificate_success))
                    .setCancelable(false)
                    .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                    .setPositiveButton("确定", (dialog, which) -> {
                        dialog.dismiss();
                        commonCode();
                    })
                    .create().show();
        } else {
            ToastUtil.showShort("认证成功");
            commonCode();
        }
    }

    /**
     * 发出eventbus 关闭当前activity
     */
    private void commonCode() {
        // For the logged-in user, the stored login record is read, changed and written back so the
        // new value persists.
        if (mFamilyVo.isLoginUser()) {//认证成功后 认证有效期置为1
            LoginUserVo loginUserVo = LocalData.getLoginUser();
            loginUserVo.certificationValidityPeriod = "1";
            LocalData.setLoginUser(loginUserVo);
        }
        // Subscribers receive the verified FamilyVo under the name "CertificateSuccessEvent".
        EventBus.getDefault().post(new Event<>("CertificateSuccessEvent", mFamilyVo));
        if (mArouterPath != null) {
            Postcard postcard = ARouter.getInstance().build(mArouterPath);
            // Copies each extra by its runtime type. Only String, Integer, Boolean, Double, Bundle
            // and Parcelable values are carried; for example, a Long value is dropped. Bundle is
            // tested before Parcelable because a Bundle is also Parcelable.
            if (mBundle != null && mBundle.size() > 0) {
                for (String key : mBundle.keySet()) {
                    Object object = mBundle.get(key);
                    if (object instanceof String) {
                        postcard.withString(key, (String) object);
                    } else if (object instanceof Integer) {
                        postcard.withInt(key, (int) object);
                    } else if (object instanceof Boolean) {
                        postcard.withBoolean(key, (boolean) object);
                    } else if (object instanceof Double) {
                        postcard.withDouble(key, (double) object);
                    } else if (object instanceof Bundle) {
                        postcard.withBundle(key, (Bundle) object);
                    } else if (object instanceof Parcelable) {
                        postcard.withParcelable(key, (Parcelable) object);
                    }
                }
            }
            postcard.navigation();
        }
        // Finishes whether or not a route was opened.
        finish();
    }

    /**
     * 封装添加就诊卡参数
     */
    private List<AddCardVo> transformCardVo(List<CardVo> list) {
        // Copies only the patient code, card number and card type of each card, keeping their
        // order. An empty list gives an empty list.
        List<AddCardVo> temp = new ArrayList<>();
        for (CardVo cardVo : list) {
            AddCardVo addCardVo = new AddCardVo();
            addCardVo.patientCode = cardVo.patientCode;
            addCardVo.patientMedicalCardNumber = cardVo.patientMedicalCardNumber;
            addCardVo.patientMedicalCardType = cardVo.patientMedicalCardType;
            temp.add(addCardVo);
        }
        return temp;
    }

}
