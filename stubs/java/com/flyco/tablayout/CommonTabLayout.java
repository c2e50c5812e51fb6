// Stand-in for FlycoTabLayout's CommonTabLayout (com.flyco.tablayout, not served by Maven Central): a row of
// icon-and-title tabs that shows one of its fragments at a time, with a number badge per tab.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/**
 * Flyco's CommonTabLayout draws an indicator under the selected tab, and this stub draws none.
 */
public class CommonTabLayout extends LinearLayout {
    private final ArrayList<CustomTabEntity> mTabEntitys = new ArrayList<>();
    private final ArrayList<ImageView> mIconViews = new ArrayList<>();
    private final ArrayList<TextView> mTitleViews = new ArrayList<>();
    private final ArrayList<TextView> mMsgViews = new ArrayList<>();
    private ArrayList<Fragment> mFragments;
    private FragmentManager mFragmentManager;
    private final int mTextSelectColor;
    private final int mTextUnselectColor = Color.parseColor("#999999");

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    /**
     * attrs reach only LinearLayout, so tl_ attributes set in XML are ignored, whereas Flyco reads
     * tab colors and sizes from them. Here the selected color comes from the theme's colorAccent,
     * or a fixed fallback, and the unselected color is fixed.
     */
    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedValue value = new TypedValue();
        mTextSelectColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                ? value.data : Color.parseColor("#2A8BF2");
    }

    /**
     * Adds every fragment to the container once and hides all but the current one, as Flyco's
     * FragmentChangeManager does.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntitys, FragmentActivity fa, int containerViewId, ArrayList<Fragment> fragments) {
        mFragmentManager = fa.getSupportFragmentManager();
        mFragments = fragments;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            ft.add(containerViewId, fragment);
            ft.hide(fragment);
        }
        ft.commit();

        mTabEntitys.clear();
        mTabEntitys.addAll(tabEntitys);
        removeAllViews();
        mIconViews.clear();
        mTitleViews.clear();
        mMsgViews.clear();
        for (int i = 0; i < mTabEntitys.size(); i++) {
            addTab(i, mTabEntitys.get(i));
        }
        setCurrentTab(0);
    }

    private void addTab(int position, CustomTabEntity entity) {
        FrameLayout tab = new FrameLayout(getContext());
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView iconIv = new ImageView(getContext());
        content.addView(iconIv, new LayoutParams(dp(24), dp(24)));
        TextView titleTv = new TextView(getContext());
        titleTv.setText(entity.getTabTitle());
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleTv.setGravity(Gravity.CENTER);
        content.addView(titleTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tab.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        TextView msgTv = new TextView(getContext());
        msgTv.setTextColor(Color.WHITE);
        msgTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        msgTv.setGravity(Gravity.CENTER);
        msgTv.setMinWidth(dp(16));
        msgTv.setPadding(dp(3), 0, dp(3), 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.parseColor("#F2453D"));
        badge.setCornerRadius(dp(8));
        msgTv.setBackground(badge);
        msgTv.setVisibility(View.GONE);
        tab.addView(msgTv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(16),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setMsgMargin(msgTv, 0, 0);

        tab.setOnClickListener(v -> setCurrentTab(position));
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mIconViews.add(iconIv);
        mTitleViews.add(titleTv);
        mMsgViews.add(msgTv);
    }

    private void setCurrentTab(int currentTab) {
        for (int i = 0; i < mTabEntitys.size(); i++) {
            boolean selected = i == currentTab;
            CustomTabEntity entity = mTabEntitys.get(i);
            mIconViews.get(i).setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            mTitleViews.get(i).setTextColor(selected ? mTextSelectColor : mTextUnselectColor);
        }
        if (mFragments != null) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (int i = 0; i < mFragments.size(); i++) {
                if (i == currentTab) {
                    ft.show(mFragments.get(i));
                } else {
                    ft.hide(mFragments.get(i));
                }
            }
            ft.commit();
        }
    }

    /**
     * Shows num on the tab's badge; a num of 0 or less shows an empty dot.
     */
    public void showMsg(int position, int num) {
        TextView msgTv = mMsgViews.get(position);
        msgTv.setText(num > 0 ? (num > 99 ? "99+" : String.valueOf(num)) : "");
        msgTv.setVisibility(View.VISIBLE);
    }

    public void hideMsg(int position) {
        mMsgViews.get(position).setVisibility(View.GONE);
    }

    /**
     * Moves the badge leftPadding dp to the right of the icon's right edge and bottomPadding dp up.
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        setMsgMargin(mMsgViews.get(position), leftPadding, bottomPadding);
    }

    private void setMsgMargin(TextView msgTv, float leftPadding, float bottomPadding) {
        msgTv.setTranslationX(dp(12) + dp(leftPadding));
        msgTv.setTranslationY(dp(2) - dp(bottomPadding));
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
