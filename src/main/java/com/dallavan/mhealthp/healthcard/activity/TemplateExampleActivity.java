/*
 * Shows a sample ID image under a real-name verification toolbar. The image is decoded from a
 * drawable with the screen width passed as both requested dimensions, and the back button finishes
 * the screen through a 500 ms tap guard.
 */
package com.dallavan.mhealthp.healthcard.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.dallavan.mhealthp.healthcard.R;
import com.dallavan.mhealthp.healthcard.activity.base.HcardBaseActivity;
import com.dallavan.mhealthp.healthcard.utils.BitmapUtilx;

/**
 * 类描述：实例模板
 */

public class TemplateExampleActivity extends HcardBaseActivity {
    private long lastTime = 0;
    private ImageView iv_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hcard_activity_templateexample);
        findView();
    }
    public void findView() {
        this.initToolbar("实名认证");
        mToolbar.setNavigationOnClickListener(v -> {
            long curtime = System.currentTimeMillis();
            // Since lastTime starts at 0, the first tap always finishes; a tap 300 ms after an
            // accepted one is ignored, and one 600 ms after it is accepted.
            if (curtime - lastTime > 500) {
                lastTime = curtime;
                finish();
            }
        });
        iv_id=(ImageView)findViewById(R.id.iv_id);
        iv_id.setImageBitmap(BitmapUtilx.decodeSampledBitmapFromResource(getResources(),R.drawable.id
                ,getResources().getDisplayMetrics().widthPixels
                ,getResources().getDisplayMetrics().widthPixels));
    }

}
