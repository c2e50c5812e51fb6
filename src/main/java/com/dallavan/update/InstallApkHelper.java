/*
 * Opens the system package installer for a downloaded APK and then ends the app process.
 * getInstance returns a single lazily created instance. On Android 7.0 and later the file is
 * shared through a FileProvider content URI with read permission granted; older versions use a
 * plain file URI.
 */
package com.dallavan.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 安装apk
 */

public class InstallApkHelper {

    private static InstallApkHelper mInstallApkHelper;

    private InstallApkHelper() {
    }

    public static InstallApkHelper getInstance(){
        // No state is kept beyond this reference, so the instance only gives access to the
        // methods.
        if (mInstallApkHelper==null){
            mInstallApkHelper=new InstallApkHelper();
        }

        return  mInstallApkHelper;
    }


    public void installApk(Activity activity, File apkFile) {
        //文件为空时不安装
        if (apkFile != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Uri data;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于24(7.0)
                String appPackageName = "com.dallavan.ydhlwyy.pub";
                // The authority is the fixed package name plus ".provider" and must match a
                // provider declared for the app.
                data = FileProvider.getUriForFile(activity, appPackageName + ".provider",
                        apkFile);
                activity.grantUriPermission(appPackageName, data, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {//版本在7.0以下不用设置
                data = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            activity.startActivity(intent);
            // From API 26 the exit path first waits one second after the installer is started.
            if (Build.VERSION.SDK_INT >= 26) {
                new Thread(() -> {
                    SystemClock.sleep(1000);
                    exit(activity);
                }).run();
            } else {
                exit(activity);
            }
        }
    }

    private void exit(Activity activity) {

        // Reports the shutdown to the analytics agent so the report is sent before the process
        // ends.
        MobclickAgent.onKillProcess(activity);

        android.os.Process.killProcess(android.os.Process.myPid());
        if (null != activity) {
            activity.finish();
        }
    }
}
