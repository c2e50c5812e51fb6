/*
 * Hosts a single MyQueueFragment and drives its refreshes: a 30-second timer calls
 * refreshData(false), and a toolbar refresh button calls refreshData(true). The fragment is
 * created in initView before startTimer runs, so the timer and menu find it in place. The timer is
 * disposed in onDestroy.
 */
package com.dallavan.queue.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.queue.R;
import com.dallavan.queue.fragment.MyQueueFragment;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 只保留我的队列
 */
@Route(path = "/queue/QueueHomeActivity")
public class QueueHomeActivity extends BaseActivity {
    private MyQueueFragment mMyQueueFragment;
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A recreated activity restores no fragment; initView adds the one the timer and menu use.
        super.onCreate(null);
        setContentView(R.layout.queue_activity_home);
        initView();
        startTimer();
    }

    private void initView() {
        initToolbar(getString(R.string.queue_pdjh));
        initTipsLayout();

        mMyQueueFragment = new MyQueueFragment();
        // commit runs later, but mMyQueueFragment is assigned at once, so the timer and menu hold
        // the reference before the transaction completes; the first timer tick comes 30 seconds
        // later.
        getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, mMyQueueFragment).commit();
    }

    private void initTipsLayout() {
        TextView tipsTv = findViewById(R.id.tips_tv);
        tipsTv.setText(getString(R.string.queue_home_tips_my));
        tipsTv.setSelected(true);

        findViewById(R.id.close_iv).setOnClickListener(v -> {
            findViewById(R.id.tips_layout).setVisibility(View.GONE);
        });
    }

    private void startTimer() {
        // The first tick comes after 30 seconds, then every 30, on the main thread. Errors are
        // ignored, and the subscription is kept so onDestroy can dispose it.
        Observable.interval(30, 30, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                mMyQueueFragment.refreshData(false);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu_tv, menu);
        MenuItem item = menu.findItem(R.id.item_common);
        TextView textView = (TextView) item.getActionView();
        textView.setText(getString(R.string.common_refresh));
        textView.setOnClickListener(v -> {
            mMyQueueFragment.refreshData(true);
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops further refreshData calls once the activity is destroyed.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
