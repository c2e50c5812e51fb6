/*
 * Moves the URL and title from the bundle under ActivityUtil.KEY into the plain url and title
 * extras, then lets WebActivity's onCreate run. Without that bundle the intent is left unchanged.
 */
package com.dallavan.blfy.activity;

import android.os.Bundle;

import com.dallavan.blfy.util.ActivityUtil;
import com.dallavan.common.activity.common.WebActivity;

/**
 * 常见问题、费用说明网页：extra "key" 里的 Bundle 给出 key1 网址、key2 标题
 */
public class BlfyWebActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getBundleExtra(ActivityUtil.KEY);
        if (bundle != null) {
            getIntent().putExtra("url", bundle.getString(ActivityUtil.KEY1))
                    .putExtra("title", bundle.getString(ActivityUtil.KEY2));
        }
        super.onCreate(savedInstanceState);
    }
}
