/*
 * Shows a full-screen splash advertisement with a three-second skip countdown, then opens the main
 * tab screen. onCreate lays out the views, wires the clicks and starts an RxJava interval whose
 * values are written into the skip label. Skipping, the countdown finishing, or coming back from a
 * clicked ad each call JumpToMainActivity, which disposes the timer before navigating and
 * finishing. Three flags shared by the timer, the click handler and the lifecycle callbacks decide
 * when completion may navigate: if a clicked ad has taken the user to another screen, the jump
 * waits for onResume.
 */
package com.dallavan.hlwyy.pub.activity.advertisement;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.common.LocalData;
import com.dallavan.common.activity.base.BaseActivity;
import com.dallavan.common.model.BannerVo;
import com.dallavan.common.util.BitmapUtil;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.hlwyy.pub.R;
import com.dallavan.hlwyy.pub.helper.NavigationHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

@Route(path = "/app/AdvertisementActivity")
public class AdvertisementActivity extends BaseActivity {
    
    /**
     * Kept from onSubscribe so that both a jump and onDestroy can stop the interval; once it is
     * disposed no further onNext or onComplete arrives, so a skip followed by the timer running
     * out cannot navigate twice.
     */
    private Disposable mDisposable;
    private TextView mJumpTv;
    private ImageView mAdvertisementIv;
    
    /**
     * Countdown length in seconds; the label counts from TIME down to 0, so TIME + 1 ticks are
     * taken.
     */
    private static final int TIME = 3;
    
    /**
     * True while the activity is resumed; onPause clears it when a clicked ad opens another screen
     * on top.
     */
    private boolean mIsAdShowing = true;
    
    /**
     * Set when the countdown completes; onResume reads it together with mIsAdClicked.
     */
    private boolean mIsTimeOut;
    /**
     * Set only by link types 2 and 3 in bannerIvClick, that is, only when the click actually
     * opened another screen.
     */
    private boolean mIsAdClicked;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.app_activity);
        initView();
        setClick();
        startCountDown();
    }
    
    private void initView() {
        mJumpTv = findViewById(R.id.jump_tv);
        mAdvertisementIv = findViewById(R.id.advertisement_iv);
        
        // Posted so that it runs after layout, when the view has its real width and height and the
        // bitmap can be decoded at that size.
        mAdvertisementIv.post(() -> {
            String picPath = LocalData.getAdvertisementPicPath();
            int desireWidth = mAdvertisementIv.getWidth();
            int desireHeight = mAdvertisementIv.getHeight();
            Bitmap bitmap = BitmapUtil.getBitmap(picPath, desireWidth, desireHeight);
            mAdvertisementIv.setImageBitmap(bitmap);
        });
    }
    
    private void startCountDown() {
        // Emits at 0s, 1s, 2s and 3s; mapping each index n to TIME - n gives 3, 2, 1, 0, and
        // onComplete follows the fourth value.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(TIME + 1)
            .map(aLong -> TIME - aLong)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(Disposable d) {
                    mDisposable = d;
                }
                
                @SuppressLint("SetTextI18n")
                @Override
                public void onNext(Long aLong) {
                    LogUtil.d("TAG", aLong + "");
                    mJumpTv.setText("跳过" + aLong);
                }
                
                @Override
                public void onError(Throwable e) {
                
                }
                
                @Override
                public void onComplete() {
                    mIsTimeOut = true;

                    // Completion navigates at once unless an ad was clicked and its screen is
                    // still in front (mIsAdShowing false); in that case the jump waits for
                    // onResume. Example: the user taps a web ad at 1s, stays on the page past 3s,
                    // then presses back; onResume sees both flags set and leaves.
                    if(!mIsAdClicked){
                        JumpToMainActivity();
                    }else {
                        if(mIsAdShowing){
                            JumpToMainActivity();
                        }
                    }
                }
            });
    }
    
    /**
     * Returns false without calling super, so the activity's default handling of the key is
     * skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽掉返回事件
        return false;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        mIsAdShowing = true;
        
        // Covers the deferred case, where the user returns from a clicked ad after the countdown
        // has already finished.
        if(mIsAdClicked && mIsTimeOut){
            JumpToMainActivity();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        mIsAdShowing = false;
    }
    
    /**
     * 跳转到主界面
     */
    private void JumpToMainActivity() {
        if(mDisposable != null) {
            mDisposable.dispose();
        }
        ARouter.getInstance().build("/app/MainTabActivity").navigation();
    
        finish();
    }
    
    private void setClick() {
        // 跳过点击, 跳转到主页
        RxUtil.setOnClickListener(mJumpTv, v -> JumpToMainActivity());
        
        // 图片点击
        RxUtil.setOnClickListener(mAdvertisementIv, v -> {
            String json = SPUtil.getInstance().getString("advertisementJson", null);
            // With no stored advertisement data the click does nothing; otherwise only the first
            // banner of the stored JSON array is used.
            if(json == null) return;
    
            BannerVo bannerVo = JSON.parseArray(json, BannerVo.class).get(0);
            bannerIvClick(bannerVo);
        });
    }
    
    /**
     * 跳转
     *
     * @param bannerVo 模型
     */
    private void bannerIvClick(BannerVo bannerVo) {
        // Type 1, and any value other than 2 or 3, keeps the user here without marking the ad as
        // clicked, so the countdown still decides when to jump.
        switch (bannerVo.bannerLinkType) {
            case 1:
                break;
            
            case 2:
                // Web, 内置打开
                ARouter.getInstance().build("/common/WebActivity")
                    .withString("url", bannerVo.bannerLinkUrl)
                    .withString("title", bannerVo.bannerTitle)
                    .navigation();
                mIsAdClicked = true;
                break;
            
            case 3:
                // 本地跳转
                NavigationHelper.jumpTo(this, bannerVo.getParameters());
                mIsAdClicked = true;
                break;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        if(mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
