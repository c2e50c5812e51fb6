package com.dallavan.hosp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.dallavan.hosp.activity.HospIntroduceActivity;
import com.dallavan.shell.ShellTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HospIntroduceActivityTest extends ShellTestBase {

    /**
     * Clears both properties after each test, so a fix set by one test never reaches the next; the
     * no-fix test depends on their absence.
     */
    @After
    public void clearLocation() {
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    private Activity openAndTapMapLink() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HospIntroduceActivity.class)
                .putExtra("title", "医院介绍").putExtra("url", "https://hospital.example:9002/#/about?fromapp=1");
        Activity activity = Robolectric.buildActivity(HospIntroduceActivity.class, intent).setup().get();
        settle();
        WebView webView = activity.findViewById(R.id.web_view);
        // The link's latitude 30.26 and longitude 120.17 become the destination checked below.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "app://map?latitude=30.26&longitude=120.17&title=示例医院");
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "是否打开百度地图导航到医院？"));
        tap(dialog.getWindow().getDecorView(), "确定");
        settle();
        return activity;
    }

    @Test
    public void mapLinkNavigatesFromTheLocationFix() {
        System.setProperty("location.latitude", "30.25");
        System.setProperty("location.longitude", "120.16");
        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        // Registering the package with the shadow package manager makes the map app count as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baiduMap);

        Activity activity = openAndTapMapLink();

        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", map.getPackage());
        // The origin 30.25,120.16 is the fix from the properties, not from the link.
        assertTrue(map.getDataString(), map.getDataString().contains("origin=latlng:30.25,120.16"));
        assertTrue(map.getDataString(), map.getDataString().contains("destination=latlng:30.26,120.17"));
    }

    @Test
    public void mapLinkWithoutFixOffersLocationSettings() {
        // No fix is set here and no map package is installed, so accepting the first dialog leads
        // to a second one.
        openAndTapMapLink();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "定位失败，无法导航，是否打开GPS完成定位？"));
    }
}
