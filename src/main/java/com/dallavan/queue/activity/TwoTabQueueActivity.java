/*
 * Shows the queue screen as two tabs. The left tab lists the user's own queue entries through
 * MyQueueFragment, and the right tab lists queues grouped by department through HospQueueFragment.
 * onCreate builds the toolbar, the tip banner, the two fragments and the tabs, then starts a
 * 30-second timer. The timer refreshes both fragments silently until onDestroy disposes it. The
 * fragments are created once and passed to the base class through the tab getters, so the timer
 * and the menu reach the same instances.
 */
package com.dallavan.queue.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.common.activity.base.BaseTwoTabActivity;
import com.dallavan.queue.R;
import com.dallavan.queue.fragment.HospQueueFragment;
import com.dallavan.queue.fragment.MyQueueFragment;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * 排队首页，左侧【我的队列】显示的是所有的排队列表，右侧【全院】显示的是按科室分组的各个科室情况
 */
@Route(path = "/queue/TwoTabQueueActivity")
public class TwoTabQueueActivity extends BaseTwoTabActivity {
    private HospQueueFragment mHospQueueFragment;
    private MyQueueFragment mMyQueueFragment;
    private Disposable mDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.queue_activity_two_tab);

        initView();

        setTabClick();

        // This runs after initView so that both fragment fields are set before the first tick
        // calls into them.
        startTimer();
    }

    private void initView() {
        initToolbar("排队叫号");
        initTipsLayout();
        // This must run before initFragment below, because getLeftFragment and getRightFragment
        // return these fields and would return null before they are set.
        createFragment();
        initTabView();
        initFragment(getLeftFragment(), getRightFragment());
    }

    private void initTipsLayout() {
        TextView tipsTv = (TextView) findViewById(R.id.tips_tv);
        tipsTv.setText(getString(R.string.queue_home_tips_my));
        // The TextView is marked selected because a TextView with marquee ellipsizing only scrolls
        // its text while selected.
        tipsTv.setSelected(true);
        ImageView closeIv = (ImageView) findViewById(R.id.close_iv);
        closeIv.setOnClickListener(v -> findViewById(R.id.tips_layout).setVisibility(View.GONE));
    }

    private void createFragment() {
        mMyQueueFragment = new MyQueueFragment();
        mHospQueueFragment = new HospQueueFragment();
    }

    @Override
    protected String getLeftTabText() {
        return "我的队列";
    }

    @Override
    protected String getRightTabText() {
        return "全院";
    }

    @Override
    protected Fragment getLeftFragment() {
        return mMyQueueFragment;
    }

    @Override
    protected Fragment getRightFragment() {
        return mHospQueueFragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu_tv, menu);
        MenuItem menuItem = menu.findItem(R.id.item_common);
        TextView refreshTv = (TextView) menuItem.getActionView();
        refreshTv.setText(getString(R.string.common_refresh));
        // A manual tap passes true so each fragment shows its loading view, unlike the timer's
        // silent refresh.
        refreshTv.setOnClickListener(v -> refreshData(true));
        return super.onCreateOptionsMenu(menu);
    }

    private void startTimer() {
        // The first tick comes after 30 seconds and then every 30 seconds. Ticks are moved to the
        // main thread because refreshData touches views and adapters.
        Observable.interval(30, 30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable is kept so onDestroy can stop the ticks. Otherwise the
                        // interval would go on refreshing the fragments of a destroyed activity.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        refreshData(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void refreshData(boolean showLoadingView) {
        mMyQueueFragment.refreshData(showLoadingView);
        mHospQueueFragment.refreshData(showLoadingView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) mDisposable.dispose();
    }
}
