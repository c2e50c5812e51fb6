/*
 * Drives the home screen: it sizes the service tiles to the screen, shows banners as a
 * placeholder, a single image or a carousel, and rotates pending event messages in a text
 * switcher. A refresh or login fetches banners first, and that request's finish chains into the
 * message fetch, whose finish stops the refresh indicator. Banner data is cached in SPUtil under
 * "banner" and reused when the request fails. Tile taps mostly navigate with a LoginNavCallback.
 */
package com.dallavan.hlwyy.pub.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.view.load.LoadViewHelper;
import com.dallavan.common.LocalData;
import com.dallavan.common.fragment.BaseFragment;
import com.dallavan.common.model.BannerVo;
import com.dallavan.common.network.NetworkTask;
import com.dallavan.common.util.RefreshLayoutUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.common.view.InterceptSwipeRefreshLayout;
import com.dallavan.hlwyy.pub.R;
import com.dallavan.hlwyy.pub.arouter.interceptor.LoginNavCallback;
import com.dallavan.hlwyy.pub.helper.BannerLoadUtil;
import com.dallavan.hlwyy.pub.helper.CheckLoginUtil;
import com.dallavan.hlwyy.pub.helper.ConvenientBannerHolder;
import com.dallavan.hlwyy.pub.helper.HealthCardHelper;
import com.dallavan.hlwyy.pub.helper.NavigationHelper;
import com.dallavan.hlwyy.pub.helper.TwoPageHelper;
import com.dallavan.hlwyy.pub.model.msg.TurnsMsgVo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    Unbinder unbinder;
    @BindView(R.id.swipeRefreshLayout)
    InterceptSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.hosp_tv)
    TextView mHospTv;
    @BindView(R.id.login_tv)
    TextView mLoginTv;
    @BindView(R.id.banner_iv)
    ImageView mBannerIv;
    @BindView(R.id.convenientBanner)
    ConvenientBanner<BannerVo> mConvenientBanner;
    @BindView(R.id.top_layout)
    LinearLayout mTopLayout;
    @BindView(R.id.appoint_layout)
    LinearLayout mAppointLayout;
    @BindView(R.id.cloud_layout)
    LinearLayout mCloudLayout;
    @BindView(R.id.zy_service_iv)
    ImageView mZyServiceIv;
    @BindView(R.id.health_card_iv)
    ImageView mHealthCardIv;
    @BindView(R.id.health_record_iv)
    ImageView mHealthReportIv;
    @BindView(R.id.two_page_layout)
    RelativeLayout mTwoPageLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.indicator_iv_01)
    ImageView mIndicatorIv01;
    @BindView(R.id.indicator_iv_02)
    ImageView mIndicatorIv02;

    private LinearLayout mTurnsMsgLayout;
    private TextSwitcher mTextSwitcher;

    /**
     * Index into mMsgList of the message the switcher shows; the ticker updates it, the switcher
     * click reads it, and it is reset to 0 whenever an existing ticker is disposed.
     */
    private int mCurrentPosition;
    private NetworkTask mQueryBannerTask;
    private NetworkTask mQueryTurnMsgTask;
    /**
     * Subscription of the message rotation ticker; disposed before a new ticker starts, when
     * messages stop and in onDestroy.
     */
    private Disposable mDisposable;
    private List<TurnsMsgVo> mMsgList = new ArrayList<>();
    /**
     * The carousel's page list, handed to setPages in initBanner and indexed by its click handler,
     * so refreshBanner refills it in place instead of assigning a new list.
     */
    private List<BannerVo> mBannerList = new ArrayList<>();

    /**
     * Created in initView and passed to navigations whose targets may need login or a completed
     * profile.
     */
    private NavigationCallback mNavigationCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueryBannerTask = new NetworkTask();
        mQueryTurnMsgTask = new NetworkTask();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.app_fragment_home, container, false);
        unbinder = ButterKnife.bind(this, mMainView);

        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are set up before clicks are wired and data loaded, because the first refresh in
        // initData can reach refreshBanner and startTurnsMsg, which use the banner and switcher
        // prepared here.
        initView();
        setClick();
        initData();
    }

    private void initView() {
        initBanner();
        initTurnsMsgLayout();
        setWidthAndHeight();
        new TwoPageHelper(mContext).initAppView(mViewPager, mIndicatorIv01, mIndicatorIv02);
        mNavigationCallback = new LoginNavCallback();
    }

    private void setWidthAndHeight() {
        int width = ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen
                .dp_30) - ResUtil.getDp(R.dimen.dp_10);

        // Tiles keep fixed ratios with integer truncation: if width is 660 px, the service tile is
        // 300 x 340 and each stacked tile is 360 x 160.
        int prepayWidth = width * 300 / 660;
        int prepayHeight = prepayWidth * 340 / 300;
        int healRecWidth = prepayWidth * 360 / 300;
        int healRecHeight = healRecWidth * 160 / 360;

        mZyServiceIv.setLayoutParams(new LinearLayout.LayoutParams(prepayWidth,
                prepayHeight));

        mHealthCardIv.setLayoutParams(new LinearLayout.LayoutParams(healRecWidth, healRecHeight));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(healRecWidth, healRecHeight);
        // Only the second stacked tile gets a top margin of dp_10, separating it from the first.
        lp.setMargins(0, ResUtil.getDp(R.dimen.dp_10), 0, 0);
        mHealthReportIv.setLayoutParams(lp);


        CardView cardView = mMainView.findViewById(R.id.card_view);
        int cardWidth = ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_30);
        // Card height keeps a 260:696 ratio to its width; a 696 px card is 260 px tall, a 1000 px
        // card 373 px after truncation.
        int cardHeight = cardWidth * 260 / 696;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cardWidth, cardHeight);
        layoutParams.setMargins(ResUtil.getDp(R.dimen.dp_15), ResUtil.getDp(R.dimen.dp_10),
                ResUtil
                        .getDp(R.dimen
                                .dp_15),
                ResUtil
                        .getDp(R.dimen
                                .dp_10));
        cardView.setLayoutParams(layoutParams);
    }

    /**
     * 初始化轮播图
     */
    private void initBanner() {
        // Each page is rendered by a new ConvenientBannerHolder; the indicator takes the
        // unselected drawable first and the selected one second.
        mConvenientBanner.setPages(() -> {
            return new ConvenientBannerHolder();
        }, mBannerList)
                .setPageIndicator(new int[]{R.drawable.app_banner_indicator_unselected, R
                        .drawable.app_banner_indicator_selected})
                .setPageIndicatorAlign(ConvenientBanner
                        .PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener((position) -> {
                    // Ignores clicks within 500 ms of the last accepted one: with lastTime 1000, a
                    // tap at 1300 is dropped and one at 1600 is accepted and becomes the new
                    // lastTime.
                    if (System.currentTimeMillis() - lastTime > 500) {
                        lastTime = System.currentTimeMillis();
                        BannerVo bannerVo = mBannerList.get(position);
                        bannerIvClick(bannerVo);
                    }
                });
    }

    /**
     * Time in ms of the last accepted carousel click; 0 lets the first click through.
     */
    long lastTime = 0;

    /**
     * banner点击跳转
     */
    private void bannerIvClick(BannerVo bannerVo) {
        // Type 1 does nothing, type 2 opens the banner URL in the web page with its title, type 3
        // hands the banner's parameters to NavigationHelper; other values are ignored.
        switch (bannerVo.bannerLinkType) {
            case 1:
                break;
            case 2:
                ARouter.getInstance().build("/common/WebActivity")
                        .withString("url", bannerVo.bannerLinkUrl)
                        .withString("title", bannerVo.bannerTitle)
                        .navigation();
                break;
            case 3:
                NavigationHelper.jumpTo(mActivity, bannerVo.getParameters());
            default:
                break;
        }
    }

    private void setClick() {

        // The login prompt opens the login page directly, without the login callback.
        RxUtil.setOnClickListener(mLoginTv, v -> {
            ARouter.getInstance().build("/account/LoginActivity").navigation();
        });

        // These navigations pass mNavigationCallback so a route stopped by an interceptor is
        // redirected to login or profile completion.
        RxUtil.setOnClickListener(mAppointLayout, v -> {
            ARouter.getInstance().build("/appoint/AppointNoticeActivity")
                    .navigation(mContext, mNavigationCallback);
        });

        RxUtil.setOnClickListener(mCloudLayout, v -> {
            Toast.makeText(mContext, "此功能正在开发中", Toast.LENGTH_SHORT).show();
        });

        RxUtil.setOnClickListener(mHealthCardIv, v -> {
            // Health card setup starts only when CheckLoginUtil reports a logged-in user.
            if (CheckLoginUtil.isLogin()) {
                HealthCardHelper.init(mContext);
            }
        });

        RxUtil.setOnClickListener(mZyServiceIv, v -> {
            ARouter.getInstance().build("/app/ZyServiceActivity")
                    .navigation(mContext, mNavigationCallback);
        });

        RxUtil.setOnClickListener(mHealthReportIv, v -> {
            ARouter.getInstance().build("/healthrecord/HealthRecordHomeActivity")
                    .withInt("optype",3)
                    .navigation(mContext, mNavigationCallback);
        });
    }

    private void initData() {
        // The load helper wraps the refresh layout and is bound to it so stopRefreshing can end
        // the pull indicator; onRefresh then loads the first data.
        mLoadViewHelper = new LoadViewHelper(mSwipeRefreshLayout, R.color.main);
        RefreshLayoutUtil.init(mSwipeRefreshLayout, this);
        mLoadViewHelper.bindRefreshLayout(mSwipeRefreshLayout);
        onRefresh();
    }

    /**
     * Pull-to-refresh only re-requests banners; the message list follows from the finish callback
     * in getBanners.
     */
    @Override
    public void onRefresh() {
        // 获取轮播图
        getBanners();
    }


    private void getBanners() {
        // When logged out neither request runs: the indicator is stopped here and the message
        // fetch is never chained.
        if (!LocalData.isLogin()) {
            mLoadViewHelper.stopRefreshing();
            return;
        }

        mQueryBannerTask
                .setMediaTypes(NetworkTask.MediaTypes.FORM)
                .setUrl("auth/banner/bannerList")
                .addParameter("bannerType", 0)
                .onSuccess((msg, data, extra) -> {
                    // A write happens only when nothing is stored or the stored string differs;
                    // either way the cache ends up equal to data for onFail to fall back on.
                    List<BannerVo> bannerList = JSON.parseArray(data, BannerVo.class);

                    //保存最后一次得到的数据到本地
                    String s = SPUtil.getInstance().getString("banner", null);
                    if (s == null) {
                        SPUtil.getInstance().put("banner", data);
                    } else {
                        if (!s.equals(data)) {
                            SPUtil.getInstance().put("banner", data);
                        }
                    }
                    refreshBanner(bannerList);

                })
                .onFail((code, msg) -> {
                    // With no cached response the static placeholder banner is shown; otherwise
                    // the cached list is displayed as if freshly fetched.
                    String s = SPUtil.getInstance().getString("banner", null);
                    if(null == s){
                        mConvenientBanner.setVisibility(View.GONE);
                        mBannerIv.setImageResource(R.mipmap.app_banner);
                        mBannerIv.setClickable(false);
                    }else {
                        List<BannerVo> bannerList = JSON.parseArray(s, BannerVo.class);
                        refreshBanner(bannerList);
                    }
                })
                .onFinish(() -> {
                    // Runs after success or failure, so the message fetch always follows the
                    // banner fetch.
                    refreshTurnsMsg();
                }).post(this);
    }

    private void refreshBanner(List<BannerVo> bannerList) {
        // Zero banners show the built-in placeholder with clicks disabled; one banner loads into
        // the plain image view with its own click; two or more go to the carousel.
        if (null == bannerList || bannerList.size() == 0) {
            mConvenientBanner.setVisibility(View.GONE);
            mBannerIv.setImageResource(R.mipmap.app_banner);
            mBannerIv.setClickable(false);
        } else if (bannerList.size() == 1) {
            mConvenientBanner.setVisibility(View.GONE);
            BannerLoadUtil.loadBanner(mContext, bannerList.get(0).bannerUrl, mBannerIv);
            mBannerIv.setClickable(true);
            RxUtil.setOnClickListener(mBannerIv, v -> {
                bannerIvClick(bannerList.get(0));
            });
        } else {
            mConvenientBanner.setVisibility(View.VISIBLE);
            mBannerList.clear();
            mBannerList.addAll(bannerList);
            mConvenientBanner.notifyDataSetChanged();
        }
    }


    private void refreshTurnsMsg() {
        // Also called from onResume, so each time the screen returns the message list is fetched
        // again when logged in.
        if (!LocalData.isLogin()) {
            mLoadViewHelper.stopRefreshing();
            return;
        }

        mQueryTurnMsgTask
                .setMediaTypes(NetworkTask.MediaTypes.JSON)
                .setUrl("auth/msg/getPendingEventMsgList")
                .onSuccess((msg, data, extra) -> {
                    List<TurnsMsgVo> list = JSON.parseArray(data, TurnsMsgVo.class);
                    if (null == list || list.size() <= 0) {
                        stopTurnsMsg();
                        return;
                    }
                    mMsgList.clear();
                    for (TurnsMsgVo msgVo : list) {
                        // Messages without content are dropped, so a list of only empty messages
                        // also hides the strip.
                        if (TextUtils.isEmpty(msgVo.content))
                            continue;
                        mMsgList.add(msgVo);
                    }
                    if (mMsgList.size() > 0) {
                        startTurnsMsg();
                    } else {
                        stopTurnsMsg();
                    }
                })
                .onFail((code, msg) -> {
                    stopTurnsMsg();
                }).onFinish(() -> {
            // Ends the pull-to-refresh indicator whatever the outcome.
            mLoadViewHelper.stopRefreshing();
        }).post(this);
    }

    @SuppressLint("CheckResult")
    private void initTurnsMsgLayout() {
        mTurnsMsgLayout = mMainView.findViewById(R.id.turns_msg_layout);
        mTextSwitcher = mMainView.findViewById(R.id.text_switcher);
        // Factory for the TextViews the switcher alternates between: full size, vertically
        // centred, single line, 14sp, ellipsized at the end.
        mTextSwitcher.setFactory(() -> {
            TextView textView = new TextView(mContext);
            textView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(14);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.text_secondary));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            return textView;
        });
        RxUtil.setOnClickListener(mTextSwitcher, v -> {
            // Opens the message currently shown, using the index the ticker last set.
            TurnsMsgVo turnsMsgVo = mMsgList.get(mCurrentPosition);
            NavigationHelper.jumpTo(mActivity, turnsMsgVo.getParameters());
        });
    }

    /**
     * 开启消息轮播
     */
    @SuppressLint("CheckResult")
    private void startTurnsMsg() {
        // Stops any running ticker so two never drive the switcher at once, and restarts the index
        // at 0 to match the first message shown below.
        if (null != mDisposable) {
            mDisposable.dispose();
            mCurrentPosition = 0;
        }
        mTurnsMsgLayout.setVisibility(View.VISIBLE);

        mTextSwitcher.setText(mMsgList.get(0).content);
        if (mMsgList.size() == 1)
            return;

        mTextSwitcher.setInAnimation(mContext, R.anim.app_anim_msg_show);
        mTextSwitcher.setOutAnimation(mContext, R.anim.app_anim_msg_hide);
        // Ticks every 3 s after a 3 s delay; interval emits 0,1,2,... and +1 makes them 1,2,3,...,
        // so with 3 messages the indices go 1,2,0,1, continuing after message 0 shown at once.
        Observable.interval(3, 3, TimeUnit.SECONDS)
                .map(aLong -> aLong + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        mCurrentPosition = (int) (aLong % mMsgList.size());
                        mTextSwitcher.setText(mMsgList.get(mCurrentPosition).content);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void stopTurnsMsg() {
        // Hides the strip and cancels the ticker; the index is reset only if a ticker existed.
        mTurnsMsgLayout.setVisibility(View.GONE);
        if (null != mDisposable) {
            mDisposable.dispose();
            mCurrentPosition = 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state is checked on each resume, so the login prompt hides once the user has
        // logged in.
        mLoginTv.setVisibility(LocalData.isLogin() ? View.GONE : View.VISIBLE);
        mHospTv.setText("示例诊所");
        // Carousel pages advance every 3000 ms while resumed; onPause stops this.
        mConvenientBanner.startTurning(3000);
        refreshTurnsMsg();
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止滚动
        mConvenientBanner.stopTurning();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the message ticker so it stops emitting.
        if (null != mDisposable) {
            mDisposable.dispose();
        }
    }

    @Override
    public void onEventBus(Event event) {
        // Login reloads banners, which then chains the message fetch; logout hides the carousel
        // and the message strip but leaves the single banner image as it is.
        switch (event.action) {
            case "LoginSuccessEvent":
                getBanners();
                break;
            case "LogoutEvent":
                mConvenientBanner.setVisibility(View.GONE);
                stopTurnsMsg();
                break;
            default:
                break;
        }
    }
}
