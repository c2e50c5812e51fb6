/*
 * Shows a booking summary (fee, hospital area, doctor, department, date, time, visit address and
 * patient) and submits the appointment. The data arrives as Intent extras. The patient comes from
 * the launch extras for cloud bookings, or otherwise from the stored selection, and a
 * ChangeFamilyEvent can replace it. On submit, cloud bookings with case photos run compress → copy
 * any path containing Chinese characters → upload → confirm, while all other bookings go straight
 * to confirm. The server reply then leads either to the pay page or to a success dialog.
 */
package com.dallavan.appoint.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.appoint.R;
import com.dallavan.appoint.model.AppointConfirmVo;
import com.dallavan.appoint.model.NumberVo;
import com.dallavan.appoint.model.PicVo;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.DateUtil;
import com.dallavan.baselib.util.LubanHelper;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.helper.SystemConfigUtil;
import com.dallavan.common.model.AccountVo;
import com.dallavan.common.model.DocVo;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.model.HospAreaVo;
import com.dallavan.common.model.SystemConfigVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.util.SpannableUtil;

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

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：预约信息确认页面
 */
@SuppressLint("CheckResult")
@Route(path = "/appoint/AppointConfirmActivity")
public class AppointConfirmActivity extends BaseActivity {

    // 是否为云门诊：如果是云门诊不显示平台余额、直接跳转支付页面
    @Autowired(name = "isCloud")
    boolean mIsCloud;
    // 预约信息
    @Autowired(name = "diseaseStr")// 疾病描述
            String mDiseaseStr;
    @Autowired(name = "describeStr")// 病情描述
            String mDescribeStr;
    @Autowired(name = "hospAreaVo")// 院区信息
            HospAreaVo mHospAreaVo;
    @Autowired(name = "docVo")// 医生信息
            DocVo mDocVo;
    @Autowired(name = "selectDate")// 预约日期
            String mSelectDate;
    @Autowired(name = "numberVo")// 号源详细
            NumberVo mNumberVo;
    @Autowired(name = "timeFlag")// 时间段标识
            int mTimeFlag;

    @Autowired(name = "familyVo")// 就诊人信息
            FamilyVo mFamilyVo;

    private AccountVo mAccountVo;

    /**
     * Read in onCreate from the "picPathArray" extra rather than by injection. Null or empty means
     * the booking has no photos.
     */
    String[] mPicPathArray;// 病历照片地址
    /**
     * mPicPathList collects the final path of each compressed photo, and mPicNum is how many paths
     * are expected. The list reaching that size is the signal to upload. Cancelling the loading
     * dialog sets mStopRenameProcess, which stops the copy threads.
     */
    private List<String> mPicPathList = new ArrayList<>();
    private int mPicNum;
    private boolean mStopRenameProcess;

    private TextView mNameTv;
    private TextView mSubmitTv;
    private TextView mBalanceTv, mRechargeTv;
    private LinearLayout mTipsLayout;

    private NetworkTask mUploadTask;
    private NetworkTask mSubmitTask;
    /**
     * Stays null until an upload succeeds. Once it is set, a later tap on submit reuses it instead
     * of uploading again.
     */
    private String mPicIds;// 图片地址（多个以英文“,”分隔）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requests the "OA_pay_type" setting, passing "1". submitSuccess later reads this key from
        // BaseVariable.keyConfigMap to choose between payment and the success dialog.
        SystemConfigUtil.getSystemConfigByKey(this, "OA_pay_type", "1");// 预约支付类型
        setContentView(R.layout.appoint_activity_confirm);

        mPicPathArray = getIntent().getStringArrayExtra("picPathArray");

        mUploadTask = new NetworkTask();
        mSubmitTask = new NetworkTask();

        initView();
        setClick();
    }

    private void initView() {
        initToolbar(getString(R.string.appoint_confirm));
        mNameTv = findViewById(R.id.name_tv);
        mBalanceTv = findViewById(R.id.balance_tv);
        mSubmitTv = findViewById(R.id.submit_tv);
        mRechargeTv = findViewById(R.id.recharge_tv);
        mTipsLayout = findViewById(R.id.tips_layout);

        // 就诊人
        if (mIsCloud) {
            // Cloud bookings use the patient passed in the launch extras. All other bookings load
            // the patient last saved under "SelectedFamilyVo".
            mNameTv.setText(mFamilyVo.getNameAndCardNumber());
        } else {
            setDefaultFamilyVo();
        }

        TextView priceTv = findViewById(R.id.price_tv);
        TextView hospitalAreaTv = findViewById(R.id.hospital_area_tv);
        TextView docTv = findViewById(R.id.doc_tv);
        TextView deptTv = findViewById(R.id.dept_tv);
        TextView dateTv = findViewById(R.id.date_tv);
        TextView timeTv = findViewById(R.id.time_tv);
        TextView addressTv = findViewById(R.id.address_tv);

        // These reads have no null checks, so the launch must supply numberVo, hospAreaVo and
        // docVo.
        priceTv.setText(SpannableUtil.getRMBSpannable(mNumberVo.regFee, 12, 18));
        hospitalAreaTv.setText(mHospAreaVo.title);
        docTv.setText(mDocVo.doctorName);
        deptTv.setText(mDocVo.departmentName);
        dateTv.setText(mSelectDate);
        timeTv.setText(mNumberVo.getDiagnoseTime());
        addressTv.setText(mDocVo.visitAddress);

        // 云门诊不让其随意切换就诊人
        if (mIsCloud) {
            // Cloud bookings show the cloud tip and hide both change hints, because their patient
            // cannot be switched here.
            TextView cloudTipsTv = findViewById(R.id.cloud_tips_tv);
            cloudTipsTv.setVisibility(View.VISIBLE);
            findViewById(R.id.change_tips_tv).setVisibility(View.GONE);
            findViewById(R.id.change_tips_iv).setVisibility(View.GONE);
        }
    }

    // 设置默认就诊人
    private void setDefaultFamilyVo() {
        // When nothing is stored, mFamilyVo stays null and the name stays blank. The submit click
        // then refuses with a toast until a patient is chosen.
        mFamilyVo = SPUtil.getInstance().getObject("SelectedFamilyVo", FamilyVo.class);
        if (mFamilyVo != null) {
            mNameTv.setText(mFamilyVo.getNameAndCardNumber());
        }
    }

    private void setClick() {
        // 选择就诊人
        RxUtil.setOnClickListener(findViewById(R.id.change_family_layout), v -> jumpToChangeFamilyActivity());
        // Only non-cloud bookings may open the patient picker; for cloud bookings the layout is
        // made unclickable.
        findViewById(R.id.change_family_layout).setClickable(!mIsCloud);

        // 确认预约
        RxUtil.setOnClickListener(mSubmitTv, v -> {
            // Checked before both paths, because submit reads patientCode and the other patient
            // fields from mFamilyVo.
            if (mFamilyVo == null) {// 就诊人不能为null
                ToastUtil.showShort(getString(R.string.appoint_tip_select_jzr));
                return;
            }
            if (mIsCloud) {// 云门诊
                cloudSubmit();
            } else {
                submit();
            }
        });
    }

    /**
     * Only the cloud path uploads photos. Example: with 2 photos and mPicIds null, the tap starts
     * compressPic. If the upload then succeeds but the confirm fails, the next tap finds mPicIds
     * set and goes straight to submit.
     */
    private void cloudSubmit() {
        if (mPicPathArray != null && mPicPathArray.length > 0) {
            if (mPicIds != null) {// 图片已完成上传
                submit();
            } else {// 还未上传的图片，先上传再提交订单
                compressPic();
            }
        } else {// 没有图片的，直接提交
            submit();
        }
    }

    // 压缩图片
    private void compressPic() {
        // Resetting the cancel flag, the counter and the list lets a repeated attempt start from
        // zero, instead of counting paths left from an earlier run.
        mStopRenameProcess = false;// 改成文件重名流程可停止
        mPicNum = 0;
        mPicPathList.clear();

        // 显示转圈等待界面（图片较多的耗时会较长，必须通过转圈等待耐心等待）
        showLoadingDialog("图片处理中...", () -> {
            // 可取消
            mStopRenameProcess = true;
        });
        new LubanHelper(mContext)
                .setPicList(Arrays.asList(mPicPathArray))
                .setMaxSize(1024)
                .setCatchPath(LocalData.getStoreDir())
                .setOnCompressFinishListener((newPicList, failNumber) -> {
                    // Photos that fail to compress are dropped. As long as at least one file
                    // succeeded, only the successful files go on, so mPicNum counts just those.
                    if (newPicList == null || newPicList.size() == 0) {// 如果所有图片都没有压缩成功，就不进入下一步了
                        dismissLoadingDialog();
                        ToastUtil.showShort("图片处理失败");
                        return;
                    }
                    // 判断压缩图片的路径是否包含中文字符
                    judgeContainsChinese(newPicList);
                }).compressPic();
    }

    // 判断压缩图片的路径是否包含中文字符
    private void judgeContainsChinese(List<File> picFileList) {
        // mPicNum must be set before any copy thread starts, because each thread compares the list
        // size against it. Paths without Chinese characters are added at once, and the others are
        // added later by their copy threads. Whichever add brings the size to mPicNum triggers the
        // upload. Example: for 3 files with one Chinese path, the loop adds 2; the copy thread
        // adds the third, sees 3 == 3, and uploads.
        mPicNum = picFileList.size();
        for (File picFile : picFileList) {
            String picPath = picFile.getAbsolutePath();
            if (StringUtil.isContainChinese(picPath)) {
                LogUtil.d("TAG", "包含中文字符的图片路径：" + picPath);
                renamePicPath(picPath);// 将中文字符路径的图片另存为其他路径的图片
            } else {
                boolean isLast;
                // The lock is the list itself, which the copy threads share. Holding it makes the
                // add and the size check one step, so only one caller sees the count reach
                // mPicNum.
                synchronized (mPicPathList) {
                    mPicPathList.add(picPath);
                    isLast = mPicPathList.size() == mPicNum;
                }
                if (isLast) {
                    dismissLoadingDialog();

                    // 上传图片
                    uploadPic(mPicPathList.toArray(new String[mPicPathList.size()]));
                }
            }
        }
    }

    // 修改中文字符路径的图片路径，另存到本地
    private void renamePicPath(String oldPicPath) {
        // Each Chinese-character path is copied on its own thread in 1024-byte chunks, so several
        // copies can run at the same time.
        new Thread(() -> {
            long time1 = System.currentTimeMillis();
            // The new name is the store dir plus the current milliseconds and the copy thread's id
            // plus the original extension taken from the last ".". For example, "x/图.jpg" keeps ".jpg";
            // a path without a dot gets no extension.
            int dotIndex = oldPicPath.lastIndexOf(".");
            String newPicPath = LocalData.getStoreDir() + System.currentTimeMillis() + "_" + Thread.currentThread().getId() + (dotIndex >= 0 ? oldPicPath.substring(dotIndex) : "");
            try {
                try (InputStream input = new FileInputStream(new File(oldPicPath));
                     OutputStream output = new FileOutputStream(new File(newPicPath))) {
                    byte[] buf = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = input.read(buf)) > 0) {
                        // Checked on every chunk, so cancelling the dialog stops a large copy
                        // promptly. The try-with-resources block still closes both streams.
                        if (mStopRenameProcess) {// 取消文件重名流程
                            break;
                        }
                        output.write(buf, 0, bytesRead);
                    }
                }

                // A cancelled copy returns without adding its path, so the count never reaches
                // mPicNum and no upload starts.
                if (mStopRenameProcess) {// 取消文件重名流程
                    return;
                }
                long time2 = System.currentTimeMillis();
                LogUtil.d("TAG", "中文字符路径转图片存耗时：" + (time2 - time1) / 1000f + "秒");
                boolean isLast;
                synchronized (mPicPathList) {
                    mPicPathList.add(newPicPath);
                    isLast = mPicPathList.size() == mPicNum;
                }
                if (isLast) {
                    // The upload shows a dialog and starts a request, so it is posted to the UI
                    // thread from this worker thread.
                    runOnUiThread(() -> {
                        dismissLoadingDialog();

                        // 上传图片
                        uploadPic(mPicPathList.toArray(new String[mPicPathList.size()]));
                    });
                }
            } catch (FileNotFoundException e) {
                // On a copy error, the dialog is closed on the UI thread. The path is not added,
                // so this batch never reaches mPicNum and is not uploaded.
                e.printStackTrace();
                runOnUiThread(this::dismissLoadingDialog);
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(this::dismissLoadingDialog);
            }
        }).start();
    }

    // 上传病例照片
    private void uploadPic(String[] newPicPathArray) {
        // Cancelling the dialog cancels the upload request.
        showLoadingDialog("病例图片上传中...", () -> mUploadTask.cancel());
        mUploadTask
                .setUrl("upload/caseHistory")
                .addParameter("uid", LocalData.getLoginUser().id)
                .setFilePath(newPicPathArray)
                .onSuccess((msg, data, extra) -> {
                    dismissLoadingDialog();
                    List<PicVo> list = JSON.parseArray(data, PicVo.class);
                    // An empty or unparsable reply ends here, with the dialog closed and nothing
                    // submitted.
                    if (list != null && list.size() > 0) {
                        getPicIds(list);
                        submit();
                    }
                })
                .onFail((code, msg) -> {
                    dismissLoadingDialog();
                    ToastUtil.showLong(msg);
                })
                .postPics(this);
    }

    // 获取图片地址
    private void getPicIds(List<PicVo> list) {
        // Joins each returned fileurl with commas, then drops the trailing comma. For "a.jpg" and
        // "b.jpg" the builder holds "a.jpg,b.jpg,", and mPicIds becomes "a.jpg,b.jpg". The only
        // caller passes a non-empty list, so the substring end is never negative.
        StringBuilder sb = new StringBuilder();
        for (PicVo picVo : list) {
            sb.append(picVo.fileurl).append(",");
        }
        mPicIds = sb.toString().substring(0, sb.toString().length() - 1);
    }

    private void submit() {
        showLoadingDialog("预约提交中...", () -> mSubmitTask.cancel());
        // The body is sent as JSON. Cloud bookings first add the disease, description, photo and
        // schedule fields. pictureUrl is null when no photos were sent.
        mSubmitTask.setUrl("auth/appointment/confirmAppointment")
                .setMediaTypes(NetworkTask.MediaTypes.JSON);
        if (mIsCloud) {
            // 从云门诊渠道过来的就诊人类型 疾病名称 疾病描述 疾病照片等数据
            mSubmitTask.addParameter("registerType", 1)
                    .addParameter("diseaseName", mDiseaseStr)
                    .addParameter("diseaseDescribe", mDescribeStr)
                    .addParameter("pictureUrl", mPicIds)
                    .addParameter("departmentName", mDocVo.departmentName)
                    .addParameter("doctorName", mDocVo.doctorName)
                    .addParameter("appointmentType", mDocVo.doctorType)
                    .addParameter("scheduleDate", mSelectDate)
                    .addParameter("timeFlag", mTimeFlag)
                    .addParameter("beginTime", mNumberVo.getBeginTime())
                    .addParameter("endTime", mNumberVo.getEndTime())
                    .addParameter("scheduleDetailId", mNumberVo.serialNumber)
                    .addParameter("patientType", 1)
                    .addParameter("outOrderNumber", "");
        }
        // Both kinds of booking add these hospital, doctor, fee and patient fields. outpatientType
        // is 2 for a cloud clinic and 1 for in-hospital, following mIsCloud. onFinish closes the
        // loading dialog after either success or failure.
        mSubmitTask.addParameter("hospitalCode", mHospAreaVo.code)
                .addParameter("departmentCode", mDocVo.departmentCode)
                .addParameter("doctorCode", mDocVo.doctorCode)
                .addParameter("regFee", mNumberVo.regFee)
                .addParameter("patientCode", mFamilyVo.patientCode)
                .addParameter("outpatientType", mIsCloud ? 2 : 1)// 就诊类型：1-院内门诊；2-云门诊
                .addParameter("patientMedicalCardType", "")// 医疗卡类型 暂时设为空
                .addParameter("patientMedicalCardNumber", "")// 医疗卡号码 暂时设为空
                .addParameter("patientName", mFamilyVo.realname)
                .addParameter("patientSex", mFamilyVo.sexcode)
                .addParameter("patientMobile", mFamilyVo.mobile)
                .addParameter("patientBirthday", DateUtil.getDateTime(DateUtil.format1, mFamilyVo.birthdate))// 需要转化一下时间戳
                .addParameter("patientIdentityCardType", mFamilyVo.cardtype)
                .addParameter("patientIdentityCardNumber", mFamilyVo.idcard)
                .addParameter("workId", mNumberVo.workId)
                .addParameter("source", 1)// 预约渠道
                .onSuccess((msg, data, extra) -> submitSuccess(data, msg))
                .onFail((code, msg) -> ToastUtil.showLong(msg))
                .onFinish(this::dismissLoadingDialog)
                .post(this);
    }

    // 预约提交成功
    private void submitSuccess(String data, String msg) {
        AppointConfirmVo appointConfirmVo = JSON.parseObject(data, AppointConfirmVo.class);
        if (mIsCloud) {// 云门诊
            jumpToPayActivity(appointConfirmVo, msg);
        } else {
            // Non-cloud bookings branch on the stored "OA_pay_type" value. "1" goes to payment,
            // and "2" and "3" show the success dialog. Any other value does nothing beyond the
            // dismissal done by onFinish, so the page stays open.
            SystemConfigVo configVo = BaseVariable.keyConfigMap.get("OA_pay_type");// 预约支付类型
            String parameterValue = configVo.parameterValue;

            switch (parameterValue) {
                case "1":// 预约通过（走支付流程）
                    jumpToPayActivity(appointConfirmVo, msg);
                    break;
                case "2":
                case "3":// 预约通过后提示并跳转预约成功页面
                    showAppointSuccessDialog(msg);
                    break;
            }
        }
    }

    private void showAppointSuccessDialog(String msg) {
        // The dialog cannot be cancelled, so the confirm button is the only way out. Confirming
        // opens the success page, posts AppointSuccessEvent and closes this page.
        new CustomDialog.Builder(mContext)
                .setContent(msg)
                .setConfirmTextColor(ContextCompat.getColor(mContext, R.color.main))
                .setPositiveButton(getString(R.string.common_confirm), (dialog, which) -> {
                    dialog.dismiss();
                    ARouter.getInstance().build("/appoint/AppointSuccessActivity").navigation();
                    EventBus.getDefault().post(new Event<>("AppointSuccessEvent"));
                    finish();
                })
                .setCancelable(false)
                .create()
                .show();
    }

    // 跳转到支付页面
    private void jumpToPayActivity(AppointConfirmVo appointConfirmVo, String msg) {
        // If the reply has no body, the user stays here and sees the server message.
        if (appointConfirmVo == null) {
            ToastUtil.showShort(msg);
            return;
        }
        // Passes the order number from the reply, plus the patient, area and fee, to the shared
        // pay page. It then posts AppointSuccessEvent and finishes, so going back does not return
        // to a confirmation that is already booked.
        ARouter.getInstance().build("/basepay/CommonPayActivity")
                .withBoolean("isCloud", mIsCloud)
                .withString("hisOrderNumber", appointConfirmVo.hisOrderNumber)
                .withParcelable("familyVo", mFamilyVo)
                .withParcelable("hospAreaVo", mHospAreaVo)
                .withDouble("regFee", mNumberVo.regFee)
                .navigation();
        EventBus.getDefault().post(new Event<>("AppointSuccessEvent"));
        finish();
    }

    // 跳转到患者切换List页面
    private void jumpToChangeFamilyActivity() {
        ARouter.getInstance().build("/family/ChangeFamilyActivity")
                .withBoolean("isAppoint", true)
                .navigation();
    }

    @Override
    public void onEventBus(Event event) {
        // ChangeFamilyEvent replaces the patient that the next submit will use.
        // RechargeSuccessEvent is received but changes nothing.
        switch (event.action) {
            case "ChangeFamilyEvent":
                mFamilyVo = (FamilyVo) event.data;
                mNameTv.setText(mFamilyVo.getNameAndCardNumber());
                break;
            case "RechargeSuccessEvent":
                break;
        }
    }
}
