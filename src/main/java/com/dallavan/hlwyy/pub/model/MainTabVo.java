/*
 * Tab entry for the CommonTabLayout bottom bar. It holds a title and two icon values and returns
 * them through the CustomTabEntity getters.
 */
package com.dallavan.hlwyy.pub.model;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 首页底部标签
 */
public class MainTabVo implements CustomTabEntity {
    public String title;
    public int selectedIcon;
    public int unSelectedIcon;

    /**
     * The selected icon comes before the unselected one in the arguments.
     */
    public MainTabVo(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
