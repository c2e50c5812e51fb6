/*
 * Shows the selected family member's electronic health card. On create it takes the default
 * patient from HcardConfig and shows the empty view if there is none; otherwise it posts a card
 * query, and setView turns the reply into one of three inflated views inside container. When the
 * verify state is "1" and a card id is present, GetQrcodeTask fetches a Base64 image that
 * setBitmap draws into iv_code, which createHealthCardView binds first. The family field is shared
 * state: the patient picker callback, EventBus FamilyVo events and setView (from the server reply)
 * all replace it, and both apply actions pass it to ApplyCardInfoSecondActivity. isJkcsProject
 * switches both requests between a generic endpoint routed by service headers and dedicated API
 * paths.
 */
package com.dallavan.mhealthp.healthcard.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.mhealthp.healthcard.HcardConfig;
import com.dallavan.mhealthp.healthcard.R;
import com.dallavan.mhealthp.healthcard.activity.base.HcardBaseActivity;
import com.dallavan.mhealthp.healthcard.listener.OnHcardChangeCardBagListener;
import com.dallavan.mhealthp.healthcard.listener.OnHcardChangeOrganListener;
import com.dallavan.mhealthp.healthcard.listener.OnHcardChangePatientListener;
import com.dallavan.mhealthp.healthcard.listener.OnHcardSelectPatientCallBack;
import com.dallavan.mhealthp.healthcard.model.CardQrcodeVo;
import com.dallavan.mhealthp.healthcard.model.FamilyVo;
import com.dallavan.mhealthp.healthcard.model.HealthCardInfoVo;
import com.dallavan.mhealthp.healthcard.network.NetworkTask;
import com.dallavan.mhealthp.healthcard.utils.RxUtil;
import com.dallavan.mhealthp.healthcard.utils.StringUtilx;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：个人健康卡
 */

public class HealthCardMainActivity extends HcardBaseActivity {
    private ImageView iv_back;
    private TextView tv_organ, tv_card_manager, tv_changeinfo;
    TextView tv_family_number;
    /**
     * container holds one content view at a time, because setView clears it before adding a view.
     */
    private LinearLayout container, mBottomButtons;
    /**
     * Not present in the activity layout: this is bound each time createHealthCardView inflates
     * the card view, and setBitmap draws into whatever view it last pointed to.
     */
    private ImageView iv_code;
    private LinearLayout empty_view;

    /**
     * Verify-state codes that setView compares against HealthCardInfoVo.getVerifyState; any other
     * non-empty value takes the default branch.
     */
    public static final String APPLYING = "2";//审核中
    public static final String APPUNATH = "0";//未实名认证
    public static final String APPLYPASS = "1";//审核通过
    public static final String APPLYUNPASS = "3";//审核不通过

    /**
     * Both tasks are created lazily on first use and the same instance is reused by later calls.
     */
    private NetworkTask mHcardDataTask;
    private NetworkTask mHcardQrcodeTask;

    /**
     * The patient whose card is shown; it stays null until a default patient exists or one is
     * selected or received.
     */
    FamilyVo family;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hcard_activity_health_card);

        initView();
        initData();
        setOnClick();

        // initData must run before this check because it fills family; with no patient, no request
        // is sent and only the empty view is shown.
        if (family != null) {
            getHealthCardData();
        } else {
            empty_view.setVisibility(View.VISIBLE);
        }


        // The guard matters because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Needs a non-null family, since it reads family.certificate and family.mpiId. It shows the
     * loading dialog and posts the query. On success it parses the JSON into HealthCardInfoVo and
     * renders it through setView. On failure it only closes the dialog, so the previous content
     * stays on screen.
     */
    final void getHealthCardData() {
        showLoadingDialogx();
        if (mHcardDataTask == null) {
            mHcardDataTask = new NetworkTask();
        }
        // In jkcs mode the URL is generic and the X-Service headers choose the service and method;
        // otherwise the path itself names the operation.
        mHcardDataTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/electronicHealthCard/getElectronicHealthCard");
        if (isJkcsProject()) {
            mHcardDataTask
                    .addHeader("X-Service-Id", "hcn.ehcService")
                    .addHeader("X-Service-Method", "queryEhc");
        }
        // The patient's certificate type, certificate number and mpiId tell the server whose card
        // to return.
        mHcardDataTask
                .addParameter("idType", family.certificate.certificateType)
                .addParameter("idNo", family.certificate.certificateNo)
                .addParameter("patientId", family.mpiId)
                .onSuccess((msg, data, extra) -> {
                    closeLoadingDialogx();
                    // A null parse result leaves the current views untouched apart from closing
                    // the dialog.
                    HealthCardInfoVo mHealthCardInfoVo = JSON.parseObject(data, HealthCardInfoVo.class);
                    if (mHealthCardInfoVo != null) {
                        setView(mHealthCardInfoVo);
                    } else {
                        closeLoadingDialogx();
                    }
                })
                .onFail((code, msg) -> closeLoadingDialogx())
                .post(this);
    }

    /**
     * Fills family from HcardConfig's default patient, if one exists, and labels the patient
     * selector with that name or with the prompt text, each passed through getTextLimit with 3.
     */
    private void initData() {
        if (HcardConfig.getInstance().getDefaultPatient() != null) {
            family = HcardConfig.getInstance().getDefaultPatient();
        }
        if (family != null) {
            tv_family_number.setText(StringUtilx.getTextLimit(family.personName, 3));
        } else {
            tv_family_number.setText(StringUtilx.getTextLimit("请选择", 3));
        }
    }

    private void initView() {
        mBottomButtons = findViewById(R.id.bottom);
        // The bottom buttons start visible only in jkcs mode; setView shows them later for a card
        // holder in either mode.
        mBottomButtons.setVisibility(isJkcsProject() ? View.VISIBLE : View.GONE);
        empty_view = (LinearLayout) findViewById(R.id.empty_view);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_family_number = (TextView) findViewById(R.id.tv_family_number);
        container = (LinearLayout) findViewById(R.id.container);
        tv_organ = (TextView) findViewById(R.id.tv_organ);
        tv_card_manager = (TextView) findViewById(R.id.tv_card_manager);
        tv_changeinfo = (TextView) findViewById(R.id.tv_changeinfo);
    }

    private void setOnClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The organ and card-bag actions are delegated to listeners registered on HcardConfig; if
        // none is set, the click does nothing.
        RxUtil.setOnClickListener(tv_organ, v -> {
            OnHcardChangeOrganListener changeOrganListener = HcardConfig.getInstance().getOnHcardChangeOrganListener();
            if (changeOrganListener != null) {
                changeOrganListener.changeOrgan();
            }
        });
        RxUtil.setOnClickListener(tv_card_manager, v -> {
            OnHcardChangeCardBagListener changeCardBagListener = HcardConfig.getInstance().getOnHcardChangeCardBagListener();
            if (changeCardBagListener != null) {
                changeCardBagListener.changeCardBag();
            }
        });
        RxUtil.setOnClickListener(tv_changeinfo, v -> {
            Intent intent = new Intent(mContext, ApplyCardInfoSecondActivity.class);
            intent.putExtra("family", family);
            // true marks the change-identity flow, whereas the apply button in
            // createNoHealthCardView passes false for a new application.
            intent.putExtra("type", true);//更改身份信息
            startActivity(intent);
        });
        RxUtil.setOnClickListener(tv_family_number, v -> {
            OnHcardChangePatientListener changePatientListener = HcardConfig.getInstance().getOnHcardChangePatientListener();
            if (changePatientListener != null) {
                // The host app chooses the patient and reports it back through this callback.
                changePatientListener.changePatient(new OnHcardSelectPatientCallBack() {
                    @Override
                    public void selectPatient(@NonNull FamilyVo patientVo) {
                        family = patientVo;
                        // In jkcs mode only family is replaced; the label and the card are not
                        // refreshed by this callback.
                        if (!isJkcsProject()) {
                            tv_family_number.setText(StringUtilx.getTextLimit(family.personName, 3));
                            getHealthCardData();
                        }
                    }
                });
            }
        });
    }

    /**
     * Clears container and hides the empty view, then picks a view by verify state. For example,
     * state "1" with a non-empty ehealthCardId shows the card, the bottom buttons and the
     * change-info link, and starts the QR fetch. State "1" without a card id, states "0" and "3",
     * any unknown state, and an empty state all show the no-card view with change-info hidden. "2"
     * shows the under-review view.
     */
    private void setView(HealthCardInfoVo data) {
        container.removeAllViews();
        empty_view.setVisibility(View.GONE);
        if (!StringUtilx.isEmpty(data.getVerifyState())) {
            switch (data.getVerifyState()) {
                case APPLYUNPASS:
                    //审核不通过
                    if (data.getIdNo() != null) {
                        // For states "3" and "1", and for unknown states, a reply with an idNo
                        // replaces family through buildFamilyVo, so later apply or change actions
                        // send the server's identity.
                        family = data.buildFamilyVo();
                    }
                    container.addView(createNoHealthCardView());
                    tv_changeinfo.setVisibility(View.GONE);
                    break;
                case APPUNATH:
                    //未实名认证
                    container.addView(createNoHealthCardView());
                    tv_changeinfo.setVisibility(View.GONE);
                    break;
                case APPLYING:
                    //审核中
                    container.addView(createApplyingHealthCardView());
                    tv_changeinfo.setVisibility(View.GONE);
                    break;
                case APPLYPASS:
                    //审核通过
                    if (data.getIdNo() != null) {
                        family = data.buildFamilyVo();
                    }
                    if (!StringUtilx.isEmpty(data.getEhealthCardId())) {
                        //有卡
                        container.addView(createHealthCardView(data));
                        mBottomButtons.setVisibility(View.VISIBLE);
                        // Outside jkcs mode the organ and card-bag buttons become INVISIBLE, which
                        // keeps their layout space, so only change-info is usable.
                        if (!isJkcsProject()){
                            tv_organ.setVisibility(View.INVISIBLE);
                            tv_card_manager.setVisibility(View.INVISIBLE);
                        }
                        tv_changeinfo.setVisibility(View.VISIBLE);
                        // Runs after createHealthCardView has added the card view, so iv_code is
                        // already bound when the image arrives.
                        GetQrcodeTask(data.getEhealthCardId());
                    } else {
                        //无卡
                        container.addView(createNoHealthCardView());
                        tv_changeinfo.setVisibility(View.GONE);
                    }
                    break;
                default:
                    if (data.getIdNo() != null) {
                        family = data.buildFamilyVo();
                    }
                    container.addView(createNoHealthCardView());
                    tv_changeinfo.setVisibility(View.GONE);
                    break;
            }
        } else {
            container.addView(createNoHealthCardView());
            tv_changeinfo.setVisibility(View.GONE);
        }
    }

    /**
     * 获取二维码
     */
    private void GetQrcodeTask(String ehealthCardId) {
        showLoadingDialogx();
        //时间yyyyMMddHHmmss
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar cal = Calendar.getInstance();
        String dateName = df.format(cal.getTime());
        if (mHcardQrcodeTask == null) {
            mHcardQrcodeTask = new NetworkTask();
        }
        mHcardQrcodeTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/electronicHealthCard/getElectronicHealthCode");
        // Only jkcs mode sends the service headers plus generateTime, an empty generateNo and
        // codeType "0"; both modes send the card id below.
        if (isJkcsProject()){
            mHcardQrcodeTask
                    .addHeader("X-Service-Id", "hcn.ehcService")
                    .addHeader("X-Service-Method", "apply")
                    .addParameter("generateNo", "")
                    .addParameter("generateTime", dateName)
                    .addParameter("codeType", "0");
        }
        mHcardQrcodeTask
                .addParameter("eHealthCardId", ehealthCardId)
                .onSuccess((msg, data, extra) -> {
                    closeLoadingDialogx();
                    CardQrcodeVo mCardQrcodeVo = JSON.parseObject(data, CardQrcodeVo.class);
                    // A reply that parses to null shows an error toast, while a failed request
                    // toasts the server's message.
                    if (mCardQrcodeVo != null) {
                        setBitmap(mCardQrcodeVo.getEhealthCode());
                    } else {
                        ToastUtil.showLong("获取健康卡二维码错误");
                    }
                })
                .onFail((code, msg) -> {
                    closeLoadingDialogx();
                    ToastUtil.showLong(msg);
                })
                .post(this);
    }

    /**
     * Decodes with flag 0, the default Base64 alphabet. BitmapFactory returns null for bytes that
     * are not an image, which leaves iv_code with no image.
     */
    private void setBitmap(String ehealthCode) {
        byte[] decodedString = Base64.decode(ehealthCode, 0);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        iv_code.setImageBitmap(decodedByte);
    }

    /***
     *
     *创建卡审核中界面
     */
    private View createApplyingHealthCardView() {
        // Static under-review layout with no listeners.
        View view = View.inflate(mContext, R.layout.layout_health_card_check, null);
        return view;
    }

    /**
     * 创建有卡的View
     */
    private View createHealthCardView(HealthCardInfoVo data) {
        // Fills in name, sex and id number from the reply, and rebinds the iv_code field to this
        // view's image so a later QR fetch draws here.
        View view = View.inflate(mContext, R.layout.layout_haved_health_card, null);
        TextView tv_name, tv_sex, tv_cardnumber, tv_algin;
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_sex = (TextView) view.findViewById(R.id.tv_sex);
        tv_cardnumber = (TextView) view.findViewById(R.id.tv_cardnumber);
        iv_code = (ImageView) view.findViewById(R.id.iv_code);
        tv_algin = (TextView) view.findViewById(R.id.tv_algin);

        tv_name.setText("姓  名： " + data.getName());
        tv_sex.setText("性  别： " + data.getSexValue());
        tv_cardnumber.setText(data.getIdNo());

        // Re-requests the QR image for the same card id, going through GetQrcodeTask again.
        tv_algin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetQrcodeTask(data.getEhealthCardId());
            }
        });
        return view;
    }

    /**
     * 创建无卡的View
     */
    private View createNoHealthCardView() {
        // No-card view: the agreement link calls the host's agreement listener, and applying
        // requires the consent checkbox.
        View view = View.inflate(mContext, R.layout.layout_no_health_card, null);
        CheckBox checkBox;
        TextView tv_apply, tv_agreement;
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        tv_apply = (TextView) view.findViewById(R.id.tv_apply);
        tv_agreement = (TextView) view.findViewById(R.id.health_card_agreenment_tv);
        tv_agreement.setOnClickListener(v -> {
            if (HcardConfig.getInstance().getOnAgreementClickListener() != null) {
                HcardConfig.getInstance().getOnAgreementClickListener().clickAgreement();
            }
        });
        // The checkbox only switches the apply button's background between green and gray; the
        // real gate is the checked state read at click time.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tv_apply.setBackgroundResource(R.drawable.btn_green);
                } else {
                    tv_apply.setBackgroundResource(R.drawable.gray_corners_n);
                }
            }
        });
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    Intent intent = new Intent(mContext, ApplyCardInfoSecondActivity.class);
                    intent.putExtra("family", family);
                    intent.putExtra("type", false);
                    startActivity(intent);
                } else {
                    ToastUtil.showLong("请先先勾选同意");
                }
            }
        });

        return view;
    }

    /**
     * 创建缺省页
     */
    private View createEmptyView() {
        View view = View.inflate(mContext, R.layout.hcard_empty_view, null);
        return view;
    }

    /**
     * Receives every FamilyVo posted on EventBus, delivered on the main thread. It replaces the
     * patient, updates the label and reloads the card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(FamilyVo mFamilyVo) {
        family = mFamilyVo;
        tv_family_number.setText(StringUtilx.getTextLimit(family.personName, 3));
        getHealthCardData();
    }


    /**
     * Tells the host, through the close-module listener, that the module has closed, then
     * unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (HcardConfig.getInstance().getOnCloseModuleListener() != null) {
            HcardConfig.getInstance().getOnCloseModuleListener().closeModule();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
