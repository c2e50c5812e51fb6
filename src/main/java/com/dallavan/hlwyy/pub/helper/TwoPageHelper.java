/*
 * Builds a two-page icon grid in a ViewPager for the home screen and wires each icon to a
 * destination. The icon lists come from IconVo at construction. initAppView fills one FlowLayout
 * per page, gives both to a fixed two-page adapter, and swaps two indicator images as the page
 * changes. Click handlers are bound by child position in each FlowLayout, so each list's order,
 * after any skipped entry, must match the positions used in setClick01 and setClick02.
 */
package com.dallavan.hlwyy.pub.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.SPUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.common.BaseVariable;
import com.dallavan.common.LocalData;
import com.dallavan.common.model.FamilyVo;
import com.dallavan.common.util.H5ParamsUtil;
import com.dallavan.common.util.LogUtil;
import com.dallavan.common.util.RxUtil;
import com.dallavan.hlwyy.pub.R;
import com.dallavan.hlwyy.pub.arouter.interceptor.LoginNavCallback;
import com.dallavan.hlwyy.pub.model.IconVo;

import java.util.List;

/**
 * Describe:两屏布局配置文件
 */
public class TwoPageHelper {
    private Context mContext;

    /**
     * One callback instance is shared by every route that navigates with the context; the other
     * routes navigate without a callback.
     */
    private NavigationCallback mNavigationCallback;
    //第一屏数据
    private List<IconVo> mPage01List;
    //第二屏数据
    private List<IconVo> mPage02List;

    public TwoPageHelper(Context context) {
        mContext = context;

        mNavigationCallback = new LoginNavCallback();

        // Both lists are fetched once here and reused by initAppView01 and initAppView02.
        mPage01List = IconVo.getPager01IconList();
        mPage02List = IconVo.getPager02IconList();
    }

    public void initAppView(ViewPager viewPager, ImageView indicatorIv01, ImageView indicatorIv02) {
        // Both pages are built before the adapter exists, and the adapter only ever attaches these
        // same two views.
        final FlowLayout flowLayout01 = new FlowLayout(mContext);
        final FlowLayout flowLayout02 = new FlowLayout(mContext);
        initAppView01(flowLayout01);
        initAppView02(flowLayout02);
        // With only two pages, a limit of one keeps the non-current page within range, whichever
        // page is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // instantiateItem returns the page view itself as its key, so an identity
                // comparison is enough.
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                if (position == 0) {
                    container.addView(flowLayout01);
                    return flowLayout01;
                } else {
                    container.addView(flowLayout02);
                    return flowLayout02;
                }
            }
        });
        // The page listener is attached after this call, so the first page's indicator images come
        // from their initial state, not from onPageSelected.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 is the second page, because getCount is fixed at 2.
                if (position == 0) {
                    indicatorIv01.setImageResource(R.drawable.app_indicator_selected);
                    indicatorIv02.setImageResource(R.drawable.app_indicator_unselected);
                } else {
                    indicatorIv01.setImageResource(R.drawable.app_indicator_unselected);
                    indicatorIv02.setImageResource(R.drawable.app_indicator_selected);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initAppView01(FlowLayout flowLayout) {
        for (int i = 0; i < mPage01List.size(); i++) {
            IconVo iconVo = mPage01List.get(i);
            // The entry with exactly this title is left off page one. Because clicks are bound by
            // child index, every icon after it moves down one position, and indexes 0 to 7 in
            // setClick01 refer to that shifted order.
            if (iconVo.title.equals("掌上充值")) {
                continue;
            }
            View view = createAppView(iconVo.title, iconVo.iconRes);
            flowLayout.addView(view);
        }
        setClick01(flowLayout);
    }

    private void setClick01(FlowLayout flowLayout) {
        //智慧病房
        RxUtil.setOnClickListener(flowLayout.getChildAt(0), v -> {
            ARouter.getInstance().build("/intelligent/IntelligentPatientInfoActivity").navigation();
        });
        // The sign, queue, payment and report routes navigate with the context and the shared
        // callback. Payment also passes isCloud as false, and report passes source as 1.
        RxUtil.setOnClickListener(flowLayout.getChildAt(1), v -> {
            ARouter.getInstance().build("/sign/SignHomeActivity").navigation(mContext, mNavigationCallback);
        });
        RxUtil.setOnClickListener(flowLayout.getChildAt(2), v -> {
            ARouter.getInstance().build("/queue/TwoTabQueueActivity").navigation(mContext, mNavigationCallback);
        });
        // 门诊缴费
        RxUtil.setOnClickListener(flowLayout.getChildAt(3), v -> {
            ARouter.getInstance().build("/pay/PayHomeActivity")
                    .withBoolean("isCloud", false)
                    .navigation(mContext, mNavigationCallback);
        });
        //检验报告
        RxUtil.setOnClickListener(flowLayout.getChildAt(4), v -> {
            ARouter.getInstance().build("/report/ReportHomeActivity")
                    .withInt("source", 1)
                    .navigation(mContext, mNavigationCallback);
        });
        //价格公示
        RxUtil.setOnClickListener(flowLayout.getChildAt(5), v -> {
            ARouter.getInstance().build("/common/WebActivity")
                    .withString("title", "价格公示")
                    .withString("url", "https://hospital.example:9002/#/about/price")
                    .navigation();
        });
        //用药提醒
        RxUtil.setOnClickListener(flowLayout.getChildAt(6), v -> {
            // Nothing happens unless CheckLoginUtil reports a logged-in user with completed info.
            // The URL is the fixed host joined with the path from H5ParamsUtil; it is logged and
            // then opened in the web page without a title extra.
            if (CheckLoginUtil.isLoginAndCompletedInfo()){
                String url = "https://hospital.example:9002" + H5ParamsUtil.getYYTXPath();
                LogUtil.d("TAG","用药提醒url="+url);
                ARouter.getInstance().build("/common/WebActivity")
                        .withString("url", url)
                        .navigation();
            }

        });
        //健康百科
        RxUtil.setOnClickListener(flowLayout.getChildAt(7), v -> {
            ARouter.getInstance().build("/common/WebActivity")
                    .withString("title", "健康百科")
                    .withString("url", "https://knowledge.example/ckbserver/view/index")
                    .navigation();
        });

    }

    private void initAppView02(FlowLayout flowLayout) {
        for (int i = 0; i < mPage02List.size(); i++) {
            IconVo iconVo = mPage02List.get(i);
            View view = createAppView(iconVo.title, iconVo.iconRes);
            flowLayout.addView(view);
        }
        setClick02(flowLayout);
    }

    private void setClick02(FlowLayout flowLayout) {
        //线上预约
        RxUtil.setOnClickListener(flowLayout.getChildAt(0), v -> {
            // Sets the shared source to 1 and the appointment pay flag before calling init. In the
            // shown code, OperationSearchHelper's close listener is where source goes back to 0.
            // The selected family is read from SPUtil under the SelectedFamilyVo key.
            if (CheckLoginUtil.isLoginAndCompletedInfo()) {
                BaseVariable.source = 1;
                CheckAppointmentHelper.isToPay = true;
                FamilyVo selectFamily = SPUtil.getInstance().getObject("SelectedFamilyVo", FamilyVo.class);
                CheckAppointmentHelper.init(mContext, LocalData.getLoginUser(), selectFamily, "/checkappointment/HomeActivity");
            }
        });
        //满意度调查
        RxUtil.setOnClickListener(flowLayout.getChildAt(1), v -> {
            if (CheckLoginUtil.isLoginAndCompletedInfo()) {
                // After the login check, this entry only shows a long toast with its title.
                ToastUtil.showLong("满意度调查");
            }

        });
        //医院介绍
        RxUtil.setOnClickListener(flowLayout.getChildAt(2), v -> {
            // This uses the hospital-introduce route instead of the generic web page, but still
            // passes title and url extras.
            ARouter.getInstance().build("/hosp/HospIntroduceActivity")
                    .withString("title", "医院介绍")
                    .withString("url", "https://hospital.example:9002/#/about?fromapp=1")
                    .navigation();
        });
        //健康资讯
        RxUtil.setOnClickListener(flowLayout.getChildAt(3), v -> {
            ARouter.getInstance().build("/common/WebActivity")
                    .withString("title", "健康资讯")
                    .withString("url", "https://hospital.example:9002/#/about/news")
                    .navigation();
        });
    }

    /**
     * Each cell is a quarter of the screen width minus the dp_30 dimension, and half the dp_190
     * height, so four fit across and two rows fill the height. For example, a 1080 px screen with
     * dp_30 at 90 px gives (1080 - 90) / 4 = 247 px wide after integer division, and dp_190 at 570
     * px gives 285 px high.
     */
    private View createAppView(String title, int iconRes) {
        // The view is inflated with a null parent, so the XML root's layout params are not
        // applied; the MarginLayoutParams set below supply the size instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.app_layout_home, null);
        int width = (int) (ScreenUtil.getScreenWidth() - mContext.getResources().getDimension(R.dimen.dp_30));
        int height = (int) mContext.getResources().getDimension(R.dimen.dp_190);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(width / 4, height / 2);
        view.setLayoutParams(lp);
        TextView titleTv = view.findViewById(R.id.title_tv);
        titleTv.setText(title);
        ImageView iconIv = view.findViewById(R.id.icon_iv);
        iconIv.setImageResource(iconRes);
        return view;
    }
}
