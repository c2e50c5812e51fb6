/*
 * Runs a five-step wizard for a print application: fill info, upload photos, select record, record
 * use, and confirm submit. A progress icon slides 68dp per step, and only when its 400 ms
 * animation ends are the toolbar title, the step colours and the visible fragment updated from
 * mCurrentPosition. Step fragments are created the first time they are shown, all in one
 * container, and switched by hiding every created fragment and then showing one. The activity also
 * holds the form values behind public setters and getters, and it routes activity and permission
 * results to the matching fragments.
 */
package com.dallavan.blfy.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.fragment.FillInfoFragment;
import com.dallavan.blfy.fragment.MedicalRecordUseFragment;
import com.dallavan.blfy.fragment.SelectMedicalRecordFragment;
import com.dallavan.blfy.fragment.SubmitFragment;
import com.dallavan.blfy.fragment.UploadPicFragment;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyBillRuleVo;
import com.dallavan.blfy.model.BlfyInHospRecordVo;
import com.dallavan.blfy.model.BlfyPatientVo;
import com.dallavan.blfy.model.BlfyPicVo;
import com.dallavan.blfy.model.BlfyPrintContentItemVo;
import com.dallavan.blfy.model.BlytItemVo;
import com.dallavan.blfy.util.RxUtil;

import java.util.List;

/**
 * Registered with ARouter under this path, so callers open it by path rather than by class.
 */
@Route(path = "/blfy/ApplyPrintActivity")
public class ApplyPrintActivity extends BlfyBaseActivity {
    /**
     * Each connector between two steps is split into the earlier step's right line and the later
     * step's left line, and chanColor always recolours the pair together; fill info has no left
     * line and submit has no right line.
     */
    private View mFillInfoRightLine, mUploadPicLeftLine, mUploadPicRightLine, mXzblLeftLine, mXzblRightLine, mBlytLeftLine, mBlytRightLine, mSubmitLeftLine;
    private ImageView mProcessIv;
    private RoundTextView mUploadPicCycle, mXzblCycle, mBlytCycle, mSubmitCycle;
    private TextView mUploadPicTv, mXzblTv, mBlytTv, mSubmitTv;
    /**
     * Time in milliseconds of the last back click that was acted on, starting at 0 so the first
     * click always passes.
     */
    private long lastTime = 0;
    /**
     * Step index from 0 (fill info) to 4 (submit); it drives the icon offset, the title, the
     * colours and which fragment is shown.
     */
    private int mCurrentPosition;

    private TextView mTitleTv;
    private FillInfoFragment mFillInfoFragment;
    private UploadPicFragment mUploadPicFragment;
    private SelectMedicalRecordFragment mSelectMedicalRecordFragment;
    private MedicalRecordUseFragment mMedicalRecordsUseFragment;
    private SubmitFragment mSubmitFragment;

    /**
     * Direction of the most recent move; LEFT paints the affected step gray and RIGHT paints it in
     * the main colour.
     */
    private OrientationEnum mOrientation;

    /**
     * 动画方向枚举
     */
    private enum OrientationEnum {
        LEFT, RIGHT
    }

    /**
     * Detail and modify flag come only from the launching intent; without the "key" bundle,
     * mDetailVo stays null and mIsModify stays false.
     */
    private BlfyApplyRecordDetailVo mDetailVo;
    private boolean mIsModify;
    private BlfyPatientVo mPatientVo;
    private BlfyInHospRecordVo mInHospRecordVo;
    private BlfyBillRuleVo mBillRuleVo;
    private List<BlfyPrintContentItemVo> mPrintContentList;
    /**
     * Stays 0 until setPrintNum is called.
     */
    private int mPrintNum;
    private String mRemarkInfo;
    private boolean mIsSelfApply;
    /**
     * Readable both directly and through getCertificateType, since the field is public.
     */
    public int mCertificateType;//证件类型

    private List<BlfyPicVo> mSelfPicList;
    private List<BlfyPicVo> mOtherPicList;
    private List<BlytItemVo> mBlytItemList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The form lives in this activity's fields, which are not saved, so a recreated activity
        // restores no step fragments and starts again from fill info.
        super.onCreate(null);
        setContentView(R.layout.blfy_activity_apply_print);
        Bundle bundle = getIntent().getBundleExtra("key");
        if (bundle != null) {
            mDetailVo = bundle.getParcelable("key1");
            mIsModify = bundle.getBoolean("key2", false);
        }
        initView();
        setClick();
        // The first step is shown directly without an animation; its title was already set by
        // initToolbar in initView.
        showFillInfoFragment();
    }

    private void initView() {
        this.initToolbar("填写信息");
        mTitleTv = mToolbar.findViewById(R.id.title_tv);
        mFillInfoRightLine = findViewById(R.id.fill_info_right_line);
        mUploadPicLeftLine = findViewById(R.id.upload_pic_left_line);
        mUploadPicRightLine = findViewById(R.id.upload_pic_right_line);
        mXzblLeftLine = findViewById(R.id.xzbl_left_line);
        mXzblRightLine = findViewById(R.id.xzbl_right_line);
        mBlytLeftLine = findViewById(R.id.blyt_left_line);
        mBlytRightLine = findViewById(R.id.blyt_right_line);
        mSubmitLeftLine = findViewById(R.id.submit_left_line);

        mUploadPicCycle = findViewById(R.id.upload_pic_cycle);
        mXzblCycle = findViewById(R.id.xzbl_cycle);
        mBlytCycle = findViewById(R.id.blyt_cycle);
        mSubmitCycle = findViewById(R.id.submit_cycle);

        mUploadPicTv = findViewById(R.id.upload_pic_tv);
        mXzblTv = findViewById(R.id.xzbl_tv);
        mBlytTv = findViewById(R.id.blyt_tv);
        mSubmitTv = findViewById(R.id.submit_tv);
        mProcessIv = findViewById(R.id.process_iv);
        locateProcessIv();
    }

    /**
     * 根据填写信息布局的位置定位进度图标
     */
    private void locateProcessIv() {
        // Posted so it runs after layout, because getLeft and getTop return 0 before the views are
        // measured. For example, with the fill info layout at left L and top T, the icon's margins
        // become L + 30 + 4 - 9 = L + 25 dp and T + 4 - 9 = T - 5 dp. The cast needs the icon's
        // parent to be a RelativeLayout.
        mProcessIv.post(() -> {
            LinearLayout  fill_info_layout = findViewById(R.id.fill_info_layout);
            int left = fill_info_layout.getLeft()+ResUtil.getDp(R.dimen.dp_30)+ResUtil.getDp(R.dimen.dp_4);
            int top = fill_info_layout.getTop()+ResUtil.getDp(R.dimen.dp_4);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProcessIv.getLayoutParams();
            params.setMargins(left-ResUtil.getDp(R.dimen.dp_9),top-ResUtil.getDp(R.dimen.dp_9),0,0);
            mProcessIv.setLayoutParams(params);
        });
    }

    /**
     * 监听
     */
    private void setClick() {
        // At step 0 the back arrow closes the screen; at any later step it moves back one step.
        mToolbar.setNavigationOnClickListener(v -> {
            long currentTime = System.currentTimeMillis();
            // Clicks less than 500 ms apart are ignored, which keeps two quick taps from going
            // back two steps during a single 400 ms animation.
            if (currentTime - lastTime > 500) {  //防多次点击
                lastTime = currentTime;
                if (mCurrentPosition == 0) {
                    finish();
                } else {
                    previous();
                }
            }
        });
    }

    /**
     * 动画上一个
     */
    public void previous() {
        // No lower bound is checked, so callers must only call this when the position is above 0,
        // as the toolbar listener does.
        mCurrentPosition--;
        mOrientation = OrientationEnum.LEFT;
        startAnimation();
    }

    /**
     * 动画下一个
     */
    public void next(int position) {
        // Takes an absolute target, not an increment. Only the connector and marker leading into
        // the target step are recoloured, so jumping from 1 to 3 colours only step 3's incoming
        // pair.
        mCurrentPosition = position;
        mOrientation = OrientationEnum.RIGHT;
        startAnimation();
    }

    /**
     * 带有动画移动位置
     */
    private void startAnimation() {
        // translationX is absolute, not cumulative: position 3 gives 3 × 68 = 204 dp from the base
        // margin set by locateProcessIv, whatever step the icon starts from.
        mProcessIv.animate()
                .setDuration(400)
                .translationX(ResUtil.getDp(R.dimen.dp_68) * mCurrentPosition)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The title, colours and fragment change only after the slide ends, so the
                        // old step's fragment stays visible while the icon moves.
                        mTitleTv.setText(getCurrentTitle());
                        changeColor();
                        changeFragment();
                    }
                })
                .start();
    }

    /**
     * 颜色变化
     */
    private void changeColor() {
        // On LEFT the position is the step just returned to, so the pair and marker of the step
        // after it turn gray. For example, going back from 2 to 1 grays the upload pic right line,
        // the xzbl left line, the xzbl cycle and the xzbl text. On RIGHT the position is the step
        // reached, so going forward from 1 to 2 colours that same set. LEFT at 4 and RIGHT at 0
        // match no case and change nothing.
        if (mOrientation == OrientationEnum.LEFT) {
            switch (mCurrentPosition) {
                case 0:
                    chanColor(mFillInfoRightLine, mUploadPicLeftLine, mUploadPicCycle, mUploadPicTv);
                    break;
                case 1:
                    chanColor(mUploadPicRightLine, mXzblLeftLine, mXzblCycle, mXzblTv);
                    break;
                case 2:
                    chanColor(mXzblRightLine, mBlytLeftLine, mBlytCycle, mBlytTv);
                    break;
                case 3:
                    chanColor(mBlytRightLine, mSubmitLeftLine, mSubmitCycle, mSubmitTv);
                    break;
            }
        } else {
            switch (mCurrentPosition) {
                case 1:
                    chanColor(mFillInfoRightLine, mUploadPicLeftLine, mUploadPicCycle, mUploadPicTv);
                    break;
                case 2:
                    chanColor(mUploadPicRightLine, mXzblLeftLine, mXzblCycle, mXzblTv);
                    break;
                case 3:
                    chanColor(mXzblRightLine, mBlytLeftLine, mBlytCycle, mBlytTv);
                    break;
                case 4:
                    chanColor(mBlytRightLine, mSubmitLeftLine, mSubmitCycle, mSubmitTv);
                    break;
            }
        }
    }

    /**
     * 变色
     */
    private void chanColor(View rightLine, View leftLine, RoundTextView cycle, TextView textview) {
        // One colour is chosen from mOrientation for both lines and the cycle, while the text uses
        // text_tips instead of blfy_gray when going back.
        rightLine.setBackgroundColor(ContextCompat.getColor(mContext, mOrientation == OrientationEnum.LEFT ? R.color.blfy_gray : R.color.blfy_main));
        leftLine.setBackgroundColor(ContextCompat.getColor(mContext, mOrientation == OrientationEnum.LEFT ? R.color.blfy_gray : R.color.blfy_main));
        cycle.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, mOrientation == OrientationEnum.LEFT ? R.color.blfy_gray : R.color.blfy_main));
        textview.setTextColor(ContextCompat.getColor(mContext, mOrientation == OrientationEnum.LEFT ? R.color.text_tips : R.color.blfy_main));
    }

    /**
     * 标题
     */
    private String getCurrentTitle() {
        // Any index outside 0 to 4 yields an empty title.
        switch (mCurrentPosition) {
            case 0:
                return "填写信息";
            case 1:
                return "上传照片";
            case 2:
                return "选择病历";
            case 3:
                return "病历用途";
            case 4:
                return "确认提交";
        }
        return "";
    }

    /**
     * 切换Fragment
     */
    private void changeFragment() {
        // An index outside 0 to 4 leaves the current fragment visible.
        switch (mCurrentPosition) {
            case 0:
                showFillInfoFragment();
                break;
            case 1:
                showUploadPicFragment();
                break;
            case 2:
                showSelectMedicalRecordFragment();
                break;
            case 3:
                showMedicalRecordUseFragment();
                break;
            case 4:
                showSubmitFragment();
                break;
        }
    }

    /**
     * 展示Fragment
     */
    private void showFillInfoFragment() {
        // The fragment is added only on the first visit and reused afterwards, so what the user
        // entered stays in that instance. hideAllFragment commits its own transaction before this
        // one, and the show here then makes the target visible again.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mFillInfoFragment == null) {
            mFillInfoFragment = new FillInfoFragment();
            fragmentTransaction.add(R.id.container, mFillInfoFragment);
        }
        hideAllFragment();
        fragmentTransaction.show(mFillInfoFragment);
        // Allowing state loss means the switch is not rejected after onSaveInstanceState, and that
        // is consistent with onCreate restoring nothing.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 展示Fragment
     */
    private void showUploadPicFragment() {
        // Same lazy add and hide-then-show pattern as fill info, for the upload pic step.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mUploadPicFragment == null) {
            mUploadPicFragment = new UploadPicFragment();
            fragmentTransaction.add(R.id.container, mUploadPicFragment);
        }
        hideAllFragment();
        fragmentTransaction.show(mUploadPicFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 展示Fragment
     */
    private void showSelectMedicalRecordFragment() {
        // Same pattern for the select record step.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mSelectMedicalRecordFragment == null) {
            mSelectMedicalRecordFragment = new SelectMedicalRecordFragment();
            fragmentTransaction.add(R.id.container, mSelectMedicalRecordFragment);
        }
        hideAllFragment();
        fragmentTransaction.show(mSelectMedicalRecordFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 展示Fragment
     */
    private void showMedicalRecordUseFragment() {
        // Same pattern for the record use step.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mMedicalRecordsUseFragment == null) {
            mMedicalRecordsUseFragment = new MedicalRecordUseFragment();
            fragmentTransaction.add(R.id.container, mMedicalRecordsUseFragment);
        }
        hideAllFragment();
        fragmentTransaction.show(mMedicalRecordsUseFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 展示Fragment
     */
    private void showSubmitFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mSubmitFragment == null) {
            mSubmitFragment = new SubmitFragment();
            fragmentTransaction.add(R.id.container, mSubmitFragment);
        } else {
            // On later visits setData is called on the existing instance before it is shown, so it
            // is re-run after earlier steps may have changed the form.
            mSubmitFragment.setData();
        }
        hideAllFragment();
        fragmentTransaction.show(mSubmitFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏所有的Fragment
     */
    private void hideAllFragment() {
        // Uses a separate transaction that hides every fragment created so far; fields that are
        // still null are skipped.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mFillInfoFragment != null) {
            fragmentTransaction.hide(mFillInfoFragment);
        }
        if (mUploadPicFragment != null) {
            fragmentTransaction.hide(mUploadPicFragment);
        }
        if (mSelectMedicalRecordFragment != null) {
            fragmentTransaction.hide(mSelectMedicalRecordFragment);
        }
        if (mMedicalRecordsUseFragment != null) {
            fragmentTransaction.hide(mMedicalRecordsUseFragment);
        }
        if (mSubmitFragment != null) {
            fragmentTransaction.hide(mSubmitFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 3 with result 6 goes to the fill info fragment, which always exists after
        // onCreate. Every other result goes to the upload pic fragment if it has been created, and
        // is dropped otherwise.
        if (resultCode == 6 && requestCode == 3) {//填写信息页面的
            mFillInfoFragment.onActivityResult(requestCode, resultCode, data);
        } else if (mUploadPicFragment != null) {//上传照片那里的
            mUploadPicFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 将权限请求结果转给上传照片页面
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unlike onActivityResult, there is no null check here, so a permission request must only
        // be made after the upload pic step has been shown once.
        mUploadPicFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 获取申请记录详情Vo
     */
    public BlfyApplyRecordDetailVo getApplyRecordDetailVo() {
        // Null when the activity was opened without the "key" bundle.
        return mDetailVo;
    }

    /**
     * 是否是修改状态
     */
    public boolean isModify() {
        // False unless the launching bundle set "key2" to true.
        return mIsModify;
    }

    /**
     * 设置就诊人vo
     */
    public void setPatientVo(BlfyPatientVo patientVo) {
        // Setters store the given reference as is, and the getters return that same object.
        mPatientVo = patientVo;
    }

    /**
     * 获取就诊人vo
     */
    public BlfyPatientVo getPatientVo() {
        return mPatientVo;
    }

    /**
     * 设置住院记录Vo
     */
    public void setInHospRecordVo(BlfyInHospRecordVo inHospRecordVo) {
        mInHospRecordVo = inHospRecordVo;
    }

    /**
     * 获取住院记录Vo
     */
    public BlfyInHospRecordVo getInHospRecordVo() {
        return mInHospRecordVo;
    }

    /**
     * 设置计费规则
     */
    public void setBillRuleVo(BlfyBillRuleVo billRuleVo) {
        mBillRuleVo = billRuleVo;
    }

    /**
     * 获取计费规则
     */
    public BlfyBillRuleVo getBillRuleVo() {
        return mBillRuleVo;
    }

    /**
     * 设置打印内容列表
     */
    public void setPrintContentList(List<BlfyPrintContentItemVo> printContentList) {
        // The list reference is kept, not copied, so later changes made through it by the caller
        // are visible to other steps.
        mPrintContentList = printContentList;
    }

    /**
     * 获取打印内容列表
     */
    public List<BlfyPrintContentItemVo> getPrintContentList() {
        return mPrintContentList;
    }

    /**
     * 设置份数
     */
    public void setPrintNum(int printNum) {
        mPrintNum = printNum;
    }

    /**
     * 获取份数
     */
    public int getPrintNum() {
        return mPrintNum;
    }

    /**
     * 设置备注
     */
    public void setRemarkInfo(String remarkInfo) {
        mRemarkInfo = remarkInfo;
    }

    /**
     * 获取备注
     */
    public String getRemarkInfo() {
        return mRemarkInfo;
    }

    /**
     * 设置是否是本人申请
     */
    public void setSelfApply(boolean isSelfApply) {
        // Defaults to false until set.
        mIsSelfApply = isSelfApply;
    }

    /**
     * 获取是否是本人申请
     */
    public boolean isSelfApply() {
        return mIsSelfApply;
    }

    /**
     * 设置证件类型
     */
    public void setCertificateType(int certificateType) {
        mCertificateType = certificateType;
    }

    /**
     * 获取证件类型
     */
    public int getCertificateType() {
        return mCertificateType;
    }

    /**
     * 设置本人证照
     */
    public void setSelfPicList(List<BlfyPicVo> selfPicList) {
        // Holds the reference passed in; it stays null until a step sets it.
        mSelfPicList = selfPicList;
    }

    /**
     * 获取本人证照
     */
    public List<BlfyPicVo> getSelfPicList() {
        return mSelfPicList;
    }

    /**
     * 设置其他证件列表
     */
    public void setOtherPicList(List<BlfyPicVo> otherPicList) {
        mOtherPicList = otherPicList;
    }

    /**
     * 获取其他证件列表
     */
    public List<BlfyPicVo> getOtherPicList() {
        return mOtherPicList;
    }

    /**
     * 设置病历用途列表
     */
    public void setBlytItemList(List<BlytItemVo> blytItemList) {
        // Holds the reference passed in; it stays null until a step sets it.
        mBlytItemList = blytItemList;
    }

    /**
     * 获取病历用途列表
     */
    public List<BlytItemVo> getBlytItemList() {
        return mBlytItemList;
    }

    /**
     * 关闭
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The close button is the menu item's action view, so its text and click handler are set
        // on that TextView rather than through onOptionsItemSelected.
        this.getMenuInflater().inflate(R.menu.blfy_menu_tv, menu);
        MenuItem menuItem = menu.findItem(R.id.item_common);
        TextView close_tv = (TextView) menuItem.getActionView();
        close_tv.setText("关闭");
        // Close ends the whole wizard from any step, unlike the back arrow, which only steps back.
        RxUtil.setOnClickListener(close_tv, view -> finish());
        return super.onCreateOptionsMenu(menu);
    }
}
