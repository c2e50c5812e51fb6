/*
 * Fills a FlowLayout with the home-page shortcut tiles and gives each tile its navigation.
 * initAppView inflates one tile per IconVo from IconVo.getPager01IconList and then attaches click
 * handlers by child position. Handlers are bound to positions 0 to 7, so the order of that list
 * decides which title and icon sit on which route. Every click navigates through ARouter with the
 * one LoginNavCallback created in the constructor.
 */
package com.dallavan.hlwyy.pub.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.common.util.RxUtil;
import com.dallavan.hlwyy.pub.R;
import com.dallavan.hlwyy.pub.arouter.interceptor.LoginNavCallback;
import com.dallavan.hlwyy.pub.model.IconVo;

import java.util.List;

public class OnePageHelper {
    private Context mContext;
    private NavigationCallback mNavigationCallback;
    /**
     * Tile data loaded once in the constructor. Its order must match the click positions in
     * setClick.
     */
    private List<IconVo> mPage01List;

    public OnePageHelper(Context context) {
        mContext = context;
        mNavigationCallback = new LoginNavCallback();
        mPage01List = IconVo.getPager01IconList();
    }

    /**
     * 初始化一级界面的App
     */
    public void initAppView(FlowLayout flowLayout) {
        // Tiles are added in list order, so child i of the layout shows list item i.
        for (int i = 0; i < mPage01List.size(); i++) {
            IconVo iconVo = mPage01List.get(i);
            flowLayout.addView(createAppView(iconVo.title, iconVo.iconRes));
        }

        // Clicks are bound only after all tiles are added, because setClick looks tiles up by
        // position. Any child already in the layout before this call would take those positions.
        setClick(flowLayout);
    }

    /**
     * Inflated without a parent, so the tile has no layout params of its own; the explicit
     * MarginLayoutParams below set its size.
     */
    private View createAppView(String title, int icon) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.app_layout_home, null);

        //列数
        int column = 4;
        //横向的空余面积
        float marginScreen = mContext.getResources().getDimension(R.dimen.dp_30);
        //屏幕真实宽度
        int screenWidth = ScreenUtil.getScreenWidth();
        //屏幕可用宽度
        int availableWidth = (int) (screenWidth - marginScreen);
        //一个面板的宽度
        int appWidth = availableWidth / column;

        int appWidth2 = (int) mContext.getResources().getDimension(R.dimen.dp_200);
        // The height does not depend on the width. It is half of the dp_200 dimension, so it stays
        // the same on every screen width.
        int appHeight = appWidth2 / 2;
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(appWidth, appHeight);
        view.setLayoutParams(layoutParams);

        TextView titleTv = view.findViewById(R.id.title_tv);
        titleTv.setText(title);

        ImageView iconImg = view.findViewById(R.id.icon_iv);
        iconImg.setImageResource(icon);

        return view;
    }

    /**
     * Each handler is attached to a fixed child index. The tile order in IconVo.getPager01IconList
     * must stay aligned with these routes.
     */
    private void setClick(FlowLayout flowLayout) {
        RxUtil.setOnClickListener(flowLayout.getChildAt(0), v -> {
            //智能多控
            ARouter.getInstance()
                    .build("/intelligent/IntelligentPatientInfoActivity")
                    .navigation(mContext, mNavigationCallback);
        });
        RxUtil.setOnClickListener(flowLayout.getChildAt(1), v -> {
            //电子签到
            ARouter.getInstance()
                    .build("/sign/SignHomeActivity")
                    .navigation(mContext, mNavigationCallback);
        });
        RxUtil.setOnClickListener(flowLayout.getChildAt(2), v -> {
            //排队叫号
            ARouter.getInstance()
                    .build("/queue/TwoTabQueueActivity")
                    .navigation(mContext, mNavigationCallback);
        });
        RxUtil.setOnClickListener(flowLayout.getChildAt(3), v -> {
            //在线缴费
            ARouter.getInstance()
                    .build("/recharge/RechargeHomeActivity")
                    .navigation(mContext, mNavigationCallback);
        });
        // Opens the pay home screen with isCloud set to false, unlike the push routes in
        // NavigationHelper that set it to true.
        RxUtil.setOnClickListener(flowLayout.getChildAt(4), v -> {
            //缴费记录
            ARouter.getInstance()
                    .build("/pay/PayHomeActivity")
                    .withBoolean("isCloud", false)
                    .navigation(mContext, mNavigationCallback);
        });
        RxUtil.setOnClickListener(flowLayout.getChildAt(5), v -> {
            //复诊开药
            ARouter.getInstance()
                    .build("/mzfy/MzfyHomeActivity")
                    .navigation(mContext, mNavigationCallback);
        });
        RxUtil.setOnClickListener(flowLayout.getChildAt(6), v -> {
            //检验检查
            ARouter.getInstance()
                    .build("/report/ReportHomeActivity")
                    .withInt("source", 1)
                    .navigation(mContext, mNavigationCallback);
        });
        RxUtil.setOnClickListener(flowLayout.getChildAt(7), v -> {
            //价格公示
            ARouter.getInstance()
                    .build("/common/WebActivity")
                    .withString("title", "价格公示")
                    .withString("url", "https://portal.hospital.example:9002/#/about/price")
                    .navigation(mContext, mNavigationCallback);
        });
    }
}
