/*
 * Entry screen of the copy-request module. It builds a project-specific top bar, sizes the banner
 * to the screen, and routes three entries to the notice, record and question screens. JKCS
 * projects inflate a bar whose hospital picker asks the host app through BlfyConfig and stores the
 * chosen code and name there. The apply and record entries refuse to open for JKCS until that code
 * is set. Destroying this screen notifies the host through the optional destroy listener.
 */
package com.dallavan.blfy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.listener.OnBlfyDestroyListener;
import com.dallavan.blfy.listener.OnSelectHospCallback;
import com.dallavan.blfy.listener.OnSelectHospListener;
import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.blfy.util.RxUtil;

@Route(path = "/blfy/BlfyHomeActivity")
public class BlfyHomeActivity extends BlfyBaseActivity {

    /**
     * Set only for JKCS projects, where the picker callback writes the chosen hospital name into
     * it.
     */
    private TextView mHospTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_home);
        initView();
        setClick();
    }

    private void initView() {
        initBar();
        setBannerParams();
    }

    private void initBar() {
        if (isJkcsProject()) {
            initJkcsBar();
        } else {
            initHlwyyBar();
        }
    }

    /**
     * JKCS 项目初始化bar
     * 选择医院后显示医院名称
     */
    private void initJkcsBar() {
        // The views inside the stub exist only after inflate, so hosp_name_tv and the bar buttons
        // must be looked up afterwards.
        ViewStub jkcsViewStub = findViewById(R.id.view_stub_jkcs);
        jkcsViewStub.inflate();
        mHospTv = findViewById(R.id.hosp_name_tv);
        RxUtil.setOnClickListener(findViewById(R.id.back_iv), v -> finish());
        RxUtil.setOnClickListener(findViewById(R.id.hosp_layout), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnSelectHospListener listener = BlfyConfig.getInstance().getOnSelectHospListener();
                // The host app must supply the picker; its absence is a setup error that fails on
                // tap.
                if (listener == null) {
                    throw new RuntimeException("please Check whether BlfyConfig has setOnSelectHospListener");
                }
                listener.selectHosp(new OnSelectHospCallback() {
                    @Override
                    public void setHosp(String hospCode, String hospName) {
                        // Code and name go into the shared BlfyConfig singleton, where the entry
                        // checks below and later requests read the hospital code.
                        BlfyConfig.getInstance().setHospitalCode(hospCode);
                        BlfyConfig.getInstance().setHospitalName(hospName);
                        mHospTv.setText(hospName);
                    }
                });
            }
        });
    }

    /**
     * Hlwyy 项目初始化bar
     */
    private void initHlwyyBar() {
        ViewStub hlwyyViewStub = findViewById(R.id.view_stub_hlwyy);
        hlwyyViewStub.inflate();
        initToolbar("病历复印");
    }

    private void setBannerParams() {
        ImageView bannerIv = findViewById(R.id.banner_iv);
        int width = ScreenUtil.getScreenWidth();
        // Keeps the banner at 750:854 proportions of the screen width; a 1080-pixel width gives
        // 1080 * 854 / 750 = 1229 pixels of height after integer division.
        int height = width * 854 / 750;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        bannerIv.setLayoutParams(lp);
    }

    private void setClick() {
        RxUtil.setOnClickListener(findViewById(R.id.duplicate_apply_layout), v -> {
            // Only JKCS projects need a chosen hospital; other projects pass straight through.
            if (isJkcsProject() && TextUtils.isEmpty(BlfyConfig.getInstance().getHospitalCode())) {
                ToastUtil.showShort("请先选择医院");
                return;
            }
            ActivityUtil.startActivity(mContext, BlfyNoticeActivity.class);
        });
        RxUtil.setOnClickListener(findViewById(R.id.my_apply_layout), v -> {
            if (isJkcsProject() && TextUtils.isEmpty(BlfyConfig.getInstance().getHospitalCode())) {
                ToastUtil.showShort("请先选择医院");
                return;
            }
            ActivityUtil.startActivity(mContext, ApplyRecordActivity.class);
        });
        RxUtil.setOnClickListener(findViewById(R.id.frequently_questions_layout), v -> {
            String commonQuestionPath = BlfyConfig.getInstance().getCommonQuestionPath();
            // A missing question path is a setup error and fails on tap; otherwise the path and
            // the title go to BlfyWebActivity under key1 and key2.
            if (TextUtils.isEmpty(commonQuestionPath)) {
                throw new RuntimeException("please Check whether BlfyConfig has set commonQuestionPath");
            }
            Bundle bundle = new Bundle();
            bundle.putString("key1", commonQuestionPath);
            bundle.putString("key2", "常见问题");
            ActivityUtil.startActivity(mContext, BlfyWebActivity.class, bundle);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host listener is optional; when one is set, it is told that this screen has been
        // destroyed.
        OnBlfyDestroyListener listener = BlfyConfig.getInstance().getOnBlfyDestroyListener();
        if (listener != null) {
            listener.destroy();
        }
    }
}
