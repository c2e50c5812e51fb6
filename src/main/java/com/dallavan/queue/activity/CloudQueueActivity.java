/*
 * Shows the user's cloud waiting queue: a list of queue entries, a video shortcut that slides in
 * when the user's number is being called, and a bottom card that slides up with the nearest
 * appointment when the list is empty. All loading goes through mOnRefreshListener, which is
 * triggered by pull-to-refresh, initData, each row's refresh button, the error-view retry and a
 * 15-second timer. That single request chain refills mList, the adapter's data, and flips
 * mIsVideoLayoutShow and mHasShowNearestRecordView, which keep the slide-in animations from
 * replaying on every refresh. The timer and the video icon animation are stopped in onDestroy.
 */
package com.dallavan.queue.activity;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.CommonAdapter;
import com.dallavan.baselib.adapter.ViewHolder;
import com.dallavan.baselib.util.BarUtil;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.baselib.view.round.RoundLinearLayout;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.http.HttpResultConverter;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.http.HttpEnginer;
import com.dallavan.http.exception.ApiException;
import com.dallavan.http.rxjava.BaseObserver;
import com.dallavan.queue.R;
import com.dallavan.queue.model.CloudQueueVo;
import com.dallavan.video_common.helper.VideoHelper;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 叫号
 */
@Route(path = "/queue/CloudQueueActivity")
public class CloudQueueActivity extends BaseActivity {
    /**
     * The adapter's backing list; refreshes clear and refill this same instance so the adapter
     * keeps seeing it.
     */
    List<CloudQueueVo> mList = new ArrayList<>();
    CommonAdapter<CloudQueueVo> mAdapter;
    /**
     * First requests all entries (type 1). The filter updates the UI itself and lets the result
     * continue only when that list is null or empty; then flatMap requests the single nearest
     * record (type 2) and onSuccess shows it as the bottom card. With a non-empty list the filter
     * returns false, so the second request never runs and onSuccess is not called. doFinally stops
     * the spinner on every outcome, and bindUntilEvent drops the chain when the activity is
     * destroyed.
     */
    SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            HttpEnginer.newInstance().addUrl("auth/appointment/cloudWaiting")
                    .addParam("type", "1")//（1全部，2最近的一条）
                    .postAsync(new HttpResultConverter<List<CloudQueueVo>>() {
                    }).compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .doFinally(() -> mLoadViewHelper.stopRefreshing())
                    .filter(listOptional -> {
                        // Empty result: shows the empty view with a retry that refreshes again and
                        // hides the video shortcut. Resetting the flag lets the shortcut slide in
                        // again later.
                        if (listOptional.getIncludeNull() == null || listOptional.getIncludeNull().size() <= 0) {
                            mLoadViewHelper.showEmpty("您今天没有预约记录哦", getString(R.string.queue_cloud_no_data_tips), R.drawable.queue_icon_video, mOnRefreshListener);
                            mVideoLayout.setVisibility(View.GONE);
                            mIsVideoLayoutShow = false;
                            return true;
                        }
                        mList.clear();
                        mList.addAll(listOptional.getIncludeNull());
                        mAdapter.notifyDataSetChanged();
                        mLoadViewHelper.restore();
                        // A full list replaces the nearest-record card, so the card is hidden and
                        // the flag cleared; a later empty result will then animate it in again.
                        if (mHasShowNearestRecordView) {
                            mBottomRecordView.setVisibility(View.GONE);
                            mHasShowNearestRecordView = false;
                        }
                        // The shortcut slides in only on the change into my turn; while it stays
                        // my turn, the flag stops the animation from replaying every 15 seconds.
                        if (isMyTurn()) {
                            if (!mIsVideoLayoutShow) {
                                showVideoLayout();
                            }
                        } else {
                            mVideoLayout.setVisibility(View.GONE);
                            mIsVideoLayoutShow = false;
                        }
                        return false;
                    }).flatMap(listOptional -> {
                return HttpEnginer.newInstance().addUrl("auth/appointment/cloudWaiting")
                        .addParam("type", "2")
                        .postAsync(new HttpResultConverter<List<CloudQueueVo>>() {
                        });
            }).subscribe(new BaseObserver<List<CloudQueueVo>>() {
                @Override
                protected void onSuccess(List<CloudQueueVo> cloudQueueVos) {
                    // An empty nearest-record result leaves the card as it is; otherwise only the
                    // first entry is used.
                    if (cloudQueueVos == null || cloudQueueVos.size() <= 0) {
                        return;
                    }
                    //有预约记录则显示
                    showNearestRecordView(cloudQueueVos.get(0));
                }

                @Override
                public void onError(ApiException e) {
                    // A failure of either request lands here: the message is shown, and the error
                    // view's retry goes through initData.
                    ToastUtil.showLong(e.getMessage());
                    mLoadViewHelper.showError(v -> initData());
                }
            });
        }
    };

    private AnimationDrawable mAnimationDrawable;
    private ViewStub mViewStub;
    private TextView mTimeTv;
    private TextView mDeptTv;
    private TextView mDocTv;
    private TextView mJzrTv;
    private Disposable mDisposable;
    private VideoHelper mVideoHelper;
    private TextView mTipsTv;

    /**
     * 视频小窗
     */
    RoundLinearLayout mVideoLayout;
    /**
     * 底部最近预约记录
     */
    View mBottomRecordView;
    /**
     * Becomes true once the bottom card's slide-in starts; it is set inside translationY's posted
     * task, not when the card is made visible.
     */
    boolean mHasShowNearestRecordView;
    /**
     * 视频小窗是否显示
     */
    boolean mIsVideoLayoutShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.queue_activity_cloud);
        initView();
        setClick();
        initData();
        startTimer();
    }

    private void initView() {
        initToolbar("云候诊");
        mTipsTv = findViewById(R.id.tips_tv);
        mTipsTv.setText(getString(R.string.queue_cloud_tips));
        mTipsTv.setSelected(true);
        initVideoLayout();
        initAdapter();
    }

    private void initVideoLayout() {
        //视频小图标
        mVideoLayout = findViewById(R.id.video_layout);
        ImageView videoIv = findViewById(R.id.video_iv);
        // The icon's drawable must be an AnimationDrawable or this cast fails; it runs for the
        // activity's life and is stopped in onDestroy.
        mAnimationDrawable = (AnimationDrawable) videoIv.getDrawable();
        mAnimationDrawable.start();
        mVideoLayout.setOnClickListener(v -> {
            // Created on the first tap and reused for later taps.
            if (mVideoHelper == null) {
                mVideoHelper = new VideoHelper(this);
            }
            mVideoHelper.queryMeetingInfo();
        });
    }

    private void initAdapter() {
        mAdapter = new CommonAdapter<CloudQueueVo>(mContext, R.layout.queue_item_cloud, mList) {
            @Override
            protected void convert(ViewHolder holder, CloudQueueVo item, int position) {
                holder.setText(R.id.dept_tv, item.registerDepartmentName);
                holder.setText(R.id.name_tv, item.getPatientName());
                holder.setText(R.id.my_num_tv, item.myNumber);
                holder.setText(R.id.current_num_tv, item.currentNumber);
                holder.setText(R.id.call_record_tv, item.getCallRecord());
                // Every row's refresh button reloads the whole list through initData, showing the
                // loading view first.
                RxUtil.setOnClickListener(holder.getView(R.id.refresh_rtv), v -> {
                    initData();
                });
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        RefreshLayoutUtil.init(swipeRefreshLayout, mOnRefreshListener);
        // Switches the refresh layout between loading, empty, error and content views. It must
        // exist before initData runs, which onCreate ensures by calling initView first.
        mLoadViewHelper = new LoadViewHelper(swipeRefreshLayout, R.color.main);
        mLoadViewHelper.bindRefreshLayout(swipeRefreshLayout);
    }

    private void setClick() {
        findViewById(R.id.close_iv).setOnClickListener(v -> {
            findViewById(R.id.tips_layout).setVisibility(View.GONE);
        });
    }

    /**
     * Shows the loading view, then runs the same chain as pull-to-refresh. The timer calls
     * onRefresh directly, so periodic updates don't flash the loading view.
     */
    final void initData() {
        mLoadViewHelper.showLoading();
        mOnRefreshListener.onRefresh();
    }

    /**
     * @return 是否轮到自己就诊了, 因为只有轮到时才能打开视频界面
     */
    final boolean isMyTurn() {
        // Returns true when any entry has two non-empty numbers that are equal as strings. For
        // example, myNumber "12" with currentNumber "12" counts, while "12" with "012" does not;
        // an empty list gives false.
        for (CloudQueueVo item : mList) {
            if (!TextUtils.isEmpty(item.myNumber) && !TextUtils.isEmpty(item.currentNumber)) {
                if (TextUtils.equals(item.myNumber, item.currentNumber)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_menu_tv, menu);
        MenuItem item = menu.findItem(R.id.item_common);
        TextView textView = (TextView) item.getActionView();
        textView.setText("如何视频");
        RxUtil.setOnClickListener(textView, v -> {
            //"云候诊 - 如何视频"
            String url = "https://queue.example:9002/app/#/yhztip";
            ARouter.getInstance().build("/common/WebActivity")
                    .withString("title", "如何视频")
                    .withString("url", url)
                    .navigation();
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void startTimer() {
        // The first tick comes after 15 seconds, then every 15, and each reruns the refresh on the
        // main thread. Errors are ignored, and the subscription is kept in mDisposable so
        // onDestroy can stop it.
        Observable.interval(15, 15, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                mOnRefreshListener.onRefresh();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 显示最近的一条预约记录
     *
     * @param cloudQueueVo 预约记录
     */
    final void showNearestRecordView(CloudQueueVo cloudQueueVo) {
        // A ViewStub can be inflated only once, so the views are looked up on the first call and
        // the stub reference marks that inflation is done; later calls only rebind the text.
        if (mViewStub == null) {
            mViewStub = findViewById(R.id.view_stub);
            mViewStub.inflate();
            mBottomRecordView = findViewById(R.id.bottom_record_layout);
            mTimeTv = findViewById(R.id.time_tv);
            mDeptTv = findViewById(R.id.dept_tv);
            mDocTv = findViewById(R.id.doc_tv);
            mJzrTv = findViewById(R.id.jzr_tv);
            //查看
            RxUtil.setOnClickListener(findViewById(R.id.detail_tv), v -> {
                ARouter.getInstance().build("/appoint/AppointRecordActivity")
                        .withBoolean("isCloud", true)
                        .navigation();
            });
        }
        mTimeTv.setText(cloudQueueVo.getTimeStr());
        mDeptTv.setText(cloudQueueVo.registerDepartmentName);
        mDocTv.setText(cloudQueueVo.doctorName);
        mJzrTv.setText(cloudQueueVo.patientName);

        // The card slides in only when it is not already up; the flag is set when the posted
        // animation starts.
        if (!mHasShowNearestRecordView) {
            mBottomRecordView.setVisibility(View.VISIBLE);
            translationY();
        }
    }

    private void translationY() {
        // Posted so that the card has been laid out after becoming visible and getHeight returns
        // its real height. Y animates over one second from the screen bottom to screenHeight -
        // childHeight - statusbarHeight, e.g. 1920 - 300 - 60 = 1560 px.
        mBottomRecordView.post(() -> {
            int screenHeight = ScreenUtil.getScreenHeight();
            int childHeight = mBottomRecordView.getHeight();
            int statusbarHeight = BarUtil.getStatusBarHeight();

            ObjectAnimator animator = ObjectAnimator.ofFloat(mBottomRecordView, "Y", screenHeight, screenHeight - childHeight - statusbarHeight);
            //持续时长
            animator.setDuration(1000);
            //开始动画
            animator.start();
            mHasShowNearestRecordView = true;
        });
    }

    /**
     * 显示视频提示框
     */
    final void showVideoLayout() {
        mVideoLayout.setVisibility(View.VISIBLE);
        // Slides the shortcut in from the right edge to 110dp short of it; on a 1080 px wide
        // screen where that dimension is 330 px, X goes from 1080 to 750.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mVideoLayout, "X", ScreenUtil.getScreenWidth(), ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_110));
        //持续时长
        animator.setDuration(1000);
        //开始动画
        animator.start();
        mIsVideoLayoutShow = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        dismissLoadingDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the 15-second timer so no refresh runs after the activity is gone.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
    }
}
