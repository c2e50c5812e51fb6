/*
 * Collects a patient's name, certificate type and number and a hospital admission number, then
 * looks up matching hospitalization records and lets the user pick one in SelectZyjlActivity.
 * setData fills the form from the host activity's existing apply record, or else from the default
 * patient in BlfyConfig. The text watchers, the picker, the change-patient callback and the
 * activity result all call refreshNextBtn, so the next button's color follows isNextBtnClick. On
 * next, isAllInfoLegal gates the step, then the form values are written into mPatientVo, and into
 * mInHospRecordVo when it is set, and both go to the host activity.
 */
package com.dallavan.blfy.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.IdCardUtil;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.picker.OptionsPickerView;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.SelectZyjlActivity;
import com.dallavan.blfy.fragment.base.BlfyBaseFragment;
import com.dallavan.blfy.listener.OnChangePatientListener;
import com.dallavan.blfy.listener.OnSelectPatientCallBack;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyInHospRecordVo;
import com.dallavan.blfy.model.BlfyPatientVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.RxUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 填写信息fragment
 */
public class FillInfoFragment extends BlfyBaseFragment
{
    /** 请选择住院记录 请求码 */
    public static final int ZYJL_REQUEST_CODE = 3;
    /** 请选择住院记录 返回码 */
    public static final int ZYJL_RESULT_CODE = 6;

    /**
     * Filled either from an existing apply record in setData or from the SelectZyjlActivity
     * result; the next handler hands it on only when it is non-null.
     */
    private BlfyInHospRecordVo mInHospRecordVo;
    /**
     * Certificate type labels in picker order; index 0 is the only type whose number is checked
     * with IdCardUtil.
     */
    private List<String> mCertificateTypeList;
    /**
     * Built on the first tap of the certificate type row and reused after that.
     */
    private OptionsPickerView<String> mCertificateTypePickerView;

    EditText mPatientNameEdt;
    TextView mCertificateTypeTv;
    EditText mCertificateNumEdt;
    private EditText mInHospNumEdt;
    private TextView mZyjlTv;
    private TextView mNextTv;

    /**
     * Zero-based index into mCertificateTypeList, while patientIdentityCardType is one-based, so
     * type 1 maps to position 0 and back again on next; it stays 0 when no patient is loaded.
     */
    int mCurrentCertificateTypePosition;
    private NetworkTask mNetworkTask;
    /**
     * Patient being edited: the default patient, the apply record's patient or the one picked
     * through the change-patient callback; created empty on next if still null.
     */
    BlfyPatientVo mPatientVo;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Wrapped in an ArrayList because the picker click handler casts this list to ArrayList
        // for setPicker.
        mCertificateTypeList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.certificate_type_array_02)));
        mNetworkTask = new NetworkTask();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.blfy_fragment_fill_info;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Views are bound first because the listeners and setData below dereference them.
        initView();
        setClick();
        addOnRootLayoutChangeListener();
        setData();
    }

    /**
     * 设置信息
     */
    private void setData()
    {
        BlfyApplyRecordDetailVo recordDetailVo = mActivity.getApplyRecordDetailVo();
        if (recordDetailVo == null)//新建申请记录
        {
            BlfyPatientVo patientVo = BlfyConfig.getInstance().getDefaultPatient();
            if (patientVo != null)
            {
                mPatientVo = patientVo;
                mPatientNameEdt.setText(mPatientVo.patientName);
                mCertificateTypeTv.setText(mPatientVo.getCertificateTypeStr());
                mCertificateNumEdt.setText(mPatientVo.patientIdentityCardNumber);
                // Converts the one-based card type to a picker index, e.g. type 2 selects position
                // 1.
                mCurrentCertificateTypePosition = mPatientVo.patientIdentityCardType - 1;
            }
        }
        else//申请记录跳转过来
        {
            mPatientVo = recordDetailVo.getPatientVo();
            mInHospRecordVo = recordDetailVo.getInHospRecordVo();
            // Here the type comes from the record detail itself rather than from its patient
            // object.
            mCurrentCertificateTypePosition = recordDetailVo.patientIdentityCardType - 1;

            setPatientData();
            setInHospData();
        }
    }

    /**
     * 刷新患者信息
     */
    private void setPatientData()
    {
        if (mPatientVo == null)
        {
            return;
        }

        mPatientNameEdt.setText(mPatientVo.patientName);
        mCertificateTypeTv.setText(mPatientVo.getCertificateTypeStr());
        mCertificateNumEdt.setText(mPatientVo.patientIdentityCardNumber);
    }

    /**
     * 刷新住院信息
     */
    private void setInHospData()
    {
        if (mInHospRecordVo == null)
        {
            return;
        }

        mInHospNumEdt.setText(mInHospRecordVo.inHospitalRecordNumber);
        mZyjlTv.setText(mInHospRecordVo.departmentName);
    }
    /** 监听根布局的layout变化 */
    private void addOnRootLayoutChangeListener()
    {
        // A smaller bottom edge is taken as the soft keyboard opening, so the next button
        // collapses to zero height; a larger one restores it to 44dp. An unchanged bottom leaves
        // it as it is, e.g. 1800 to 1000 gives -800 and hides it.
        LinearLayout rootLayout = (LinearLayout) mMainView.findViewById(R.id.root_layout);
        rootLayout.addOnLayoutChangeListener((View v, int left, int top, int right, int bottom,
                                              int oldLeft, int oldTop, int oldRight, int oldBottom)->
        {
            LinearLayout.LayoutParams layoutParams;
            if (bottom - oldBottom < 0)//显示软键盘
            {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                mNextTv.setLayoutParams(layoutParams);
            }
            else if (bottom - oldBottom > 0)//隐藏软键盘
            {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtil.getDp(R.dimen.dp_44));
                mNextTv.setLayoutParams(layoutParams);
            }
        });
    }

    private void initView()
    {
        mPatientNameEdt = (EditText) mMainView.findViewById(R.id.patient_name_edt);
        mCertificateTypeTv = (TextView) mMainView.findViewById(R.id.certificate_type_tv);
        mCertificateNumEdt = (EditText) mMainView.findViewById(R.id.certificate_num_edt);
        mInHospNumEdt = (EditText) mMainView.findViewById(R.id.in_hosp_num__edt);
        mZyjlTv = (TextView) mMainView.findViewById(R.id.zyjl_tv);
        mNextTv = (TextView) mMainView.findViewById(R.id.next_tv);
    }

    @SuppressLint("CheckResult")
    private void setClick()
    {
        //=======================输入框集中监听=======================
        RxTextView.textChanges(mPatientNameEdt).subscribe(charSequence -> {
            refreshNextBtn();
        });

        RxTextView.textChanges(mCertificateNumEdt).subscribe(charSequence -> {
            refreshNextBtn();
        });

        RxTextView.textChanges(mInHospNumEdt).subscribe(charSequence -> {
            refreshNextBtn();
        });

        //=======================集中监听=======================
        //证件类型
        RxUtil.setOnClickListener(mMainView.findViewById(R.id.certificate_type_layout), view ->
        {
            KeyboardUtil.hideSoftInput(mActivity);//隐藏输入法键盘
            if (mCertificateTypePickerView == null)
            {
                initCertificateTypePickerView();
            }
            // The list and the current selection are applied on every open, so the picker always
            // starts at mCurrentCertificateTypePosition.
            mCertificateTypePickerView.setPicker((ArrayList) mCertificateTypeList);
            mCertificateTypePickerView.setCyclic(false);
            mCertificateTypePickerView.setSelectOptions(mCurrentCertificateTypePosition);
            mCertificateTypePickerView.show();
        });
        //切换患者
        RxUtil.setOnClickListener(mMainView.findViewById(R.id.change_patient_layout), view ->
        {
            KeyboardUtil.hideSoftInput(mActivity);//隐藏输入法键盘
            // Switching patients is delegated to a listener registered in BlfyConfig; when none is
            // registered, the tap only hides the keyboard.
            OnChangePatientListener onChangePatientListener = BlfyConfig.getInstance().getOnChangePatientListener();
            if (onChangePatientListener != null)
            {
                onChangePatientListener.changePatient(new OnSelectPatientCallBack()
                {
                    @Override
                    public void selectPatient(@NonNull BlfyPatientVo patientVo)
                    {
                        mPatientVo = patientVo;
                        mPatientNameEdt.setText(mPatientVo.patientName);
                        mCertificateTypeTv.setText(mPatientVo.getCertificateTypeStr());
                        mCertificateNumEdt.setText(mPatientVo.patientIdentityCardNumber);
                        // Same one-based to zero-based conversion as in setData, so the picker and
                        // the ID-card check follow the new patient.
                        mCurrentCertificateTypePosition = mPatientVo.patientIdentityCardType - 1;
                        refreshNextBtn();
                    }
                });
            }
        });
        //住院记录
        RxUtil.setOnClickListener(mMainView.findViewById(R.id.zyjl_layout), view ->
        {
            // Only the name and the admission number are required before the lookup; certificate
            // fields are not checked here.
            if (TextUtils.isEmpty(mPatientNameEdt.getText().toString()))
            {
                ToastUtil.showShort("请输入患者姓名");
                KeyboardUtil.showSoftInput(mContext, mPatientNameEdt);
                return;
            }
            String inHosNum = mInHospNumEdt.getText().toString();
            if (TextUtils.isEmpty(inHosNum))
            {
                ToastUtil.showShort("请输入住院号");
                KeyboardUtil.showSoftInput(mContext, mInHospNumEdt);
                return;
            }

            KeyboardUtil.hideSoftInput(mActivity);//隐藏输入法键盘
            // No result is cached, so each tap sends a new request with the current admission
            // number.
            getZyjl(inHosNum);// 每次都重新加载
        });
        //下一步
        RxUtil.setOnClickListener(mNextTv, view ->
        {
            if (!isAllInfoLegal())
            {
                return;
            }

            // The host is moved to step 1 before the form values are copied into the patient and
            // record objects below.
            mActivity.next(1);
            if (mPatientVo == null)
            {
                mPatientVo = new BlfyPatientVo();
            }
            mPatientVo.patientName = mPatientNameEdt.getText().toString();
            // Back to the one-based card type, e.g. picker position 0 is stored as type 1.
            mPatientVo.patientIdentityCardType = mCurrentCertificateTypePosition + 1;
            mPatientVo.patientIdentityCardNumber = mCertificateNumEdt.getText().toString();
            mActivity.setPatientVo(mPatientVo);
            if (mInHospRecordVo != null)
            {
                // The admission number typed now overwrites the one on the chosen record before it
                // is handed to the host.
                mInHospRecordVo.inHospitalRecordNumber = mInHospNumEdt.getText().toString();
                mActivity.setInHospRecordVo(mInHospRecordVo);
            }
        });
    }

    /** 是否所有信息填写正确 */
    private boolean isAllInfoLegal()
    {
        // Runs the same checks in the same order as isNextBtnClick, but for the first failing
        // field it shows a toast and, for text inputs, opens the keyboard on it.
        if (TextUtils.isEmpty(mPatientNameEdt.getText().toString()))
        {
            KeyboardUtil.showSoftInput(mContext, mPatientNameEdt);
            ToastUtil.showShort("请输入患者姓名");
            return false;
        }
        if (TextUtils.isEmpty(mCertificateTypeTv.getText().toString()))
        {
            ToastUtil.showShort("请选择证件类型");
            return false;
        }
        if (TextUtils.isEmpty(mCertificateNumEdt.getText().toString()))
        {
            KeyboardUtil.showSoftInput(mContext, mCertificateNumEdt);
            ToastUtil.showShort("请输入证件号码");
            return false;
        }
        // The ID-card format check applies only at picker position 0; other certificate types just
        // need a non-empty number.
        if (mCurrentCertificateTypePosition == 0 && !IdCardUtil.isIdCardValid(mCertificateNumEdt.getText().toString()))
        {
            KeyboardUtil.showSoftInput(mContext, mCertificateNumEdt);
            ToastUtil.showShort("请输入正确的身份证号码");
            return false;
        }
        if (TextUtils.isEmpty(mInHospNumEdt.getText().toString()))
        {
            KeyboardUtil.showSoftInput(mContext, mInHospNumEdt);
            ToastUtil.showShort("请输入住院号");
            return false;
        }
        // A record counts as chosen when the department text is non-empty, so one loaded by
        // setData passes without a new lookup.
        if (TextUtils.isEmpty(mZyjlTv.getText().toString()))
        {
            ToastUtil.showShort("请选择住院记录");
            return false;
        }

        return true;
    }

    private void initCertificateTypePickerView()
    {
        mCertificateTypePickerView = new OptionsPickerView<>(mContext);
        mCertificateTypePickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.blfy_main));
        // Not cancelable, so the picker closes only through its own controls.
        mCertificateTypePickerView.setCancelable(false);
        mCertificateTypePickerView.setTitle("请选择证件类型");
        mCertificateTypePickerView.setOnOptionsSelectListener(((int options1, int option2, int options3) ->
        {
            // The picker reports a zero-based index, stored directly as the current position and
            // used to look up the label.
            mCurrentCertificateTypePosition = options1;
            mCertificateTypeTv.setText(mCertificateTypeList.get(options1));
            refreshNextBtn();
        }));
    }

    /**
     * 获取住院记录
     *
     * @param inHosNum 住院号
     */
    private void getZyjl(String inHosNum)
    {
        // Cancelling the loading dialog cancels the request in flight.
        showLoadingDialog("住院记录查询中...", () ->
        {
            mNetworkTask.cancel();
        });

        // isJkcsProject selects a generic endpoint with the service id and method in headers,
        // instead of a REST path.
        mNetworkTask.setUrl(isJkcsProject() ? "*.jsonRequest" : "api/auth/hospitalization/listHospitalizationRecordAppointMent");
        if (isJkcsProject())
        {
            mNetworkTask.addHeader("X-Service-Id", "hcn.applyCopyService")
                    .addHeader("X-Service-Method", "listHospitalizationRecordAppointMent");
        }
        mNetworkTask.addParameter("hospitalCode", BlfyConfig.getInstance().getHospitalCode())
                .addParameter("inHospitalRecordNumber", inHosNum)
                .addParameter("status", "0")
                .onSuccess((msg, data, extra) ->
                {
                    // An empty or unparsable-to-list result only shows a toast; the selection
                    // activity opens only when at least one record came back.
                    List<BlfyInHospRecordVo> list = JSON.parseArray(data, BlfyInHospRecordVo.class);
                    if (list == null || list.size() == 0)
                    {
                        ToastUtil.showShort("未查询到住院记录");
                    }
                    else
                    {
                        Bundle bundle = new Bundle();
                        // key1 carries the typed patient name and key2 the parsed records for
                        // SelectZyjlActivity.
                        bundle.putString("key1", mPatientNameEdt.getText().toString());
                        bundle.putParcelableArrayList("key2", (ArrayList<? extends Parcelable>) list);
                        ActivityUtil.startActivityForResult(mContext, SelectZyjlActivity.class, ZYJL_REQUEST_CODE, bundle);
                    }
                }).onFail((code, msg) -> ToastUtil.showLong("未查询到住院记录，请检查住院号输入是否正确"))
                .onFinish(() -> dismissLoadingDialog())
                .post(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so other results or a cancelled selection leave the current
        // record unchanged.
        if (resultCode == ZYJL_RESULT_CODE && requestCode == ZYJL_REQUEST_CODE)
        {
            // The chosen record travels back under the extra "zyjl"; only its department name is
            // shown.
            mInHospRecordVo = data.getParcelableExtra("zyjl");
            if (mInHospRecordVo != null)
            {
                mZyjlTv.setText(mInHospRecordVo.departmentName);
                refreshNextBtn();
            }
        }
    }

    /** 修改下一步按钮颜色 */
    final void refreshNextBtn()
    {
        // The button is never disabled; only its background color changes, and the click handler
        // re-checks with isAllInfoLegal.
        mNextTv.setBackgroundColor(ContextCompat.getColor(mContext, isNextBtnClick() ? R.color.blfy_main : R.color.text_hint));
    }

    /** 是否下一步按钮可按 */
    private boolean isNextBtnClick()
    {
        // Same checks as isAllInfoLegal with no toast or keyboard side effects, so it is safe to
        // call on every text change.
        if (TextUtils.isEmpty(mPatientNameEdt.getText().toString()))
        {
            return false;
        }
        if (TextUtils.isEmpty(mCertificateTypeTv.getText().toString()))
        {
            return false;
        }
        if (TextUtils.isEmpty(mCertificateNumEdt.getText().toString()))
        {
            return false;
        }
        if (mCurrentCertificateTypePosition == 0 && !IdCardUtil.isIdCardValid(mCertificateNumEdt.getText().toString()))
        {
            return false;
        }
        if (TextUtils.isEmpty(mInHospNumEdt.getText().toString()))
        {
            return false;
        }
        if (TextUtils.isEmpty(mZyjlTv.getText().toString()))
        {
            return false;
        }

        return true;
    }
}
