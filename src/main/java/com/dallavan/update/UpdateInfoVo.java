/*
 * Carries one version-update record; isForceUpdate exposes the forceUpdate flag.
 */
package com.dallavan.update;

/**
 * 版本更新信息
 */
public class UpdateInfoVo {
    // 新版本下载地址，为空表示无需更新
    public String appurl;
    // 更新说明
    public String des;
    // 新版本号
    public String appversion;
    // 是否强制更新
    public boolean forceUpdate;

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
