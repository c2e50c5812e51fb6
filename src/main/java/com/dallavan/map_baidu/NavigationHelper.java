/*
 * Opens the Baidu Map app with a driving route from a located position to a given destination.
 * navigateToHosp takes the origin coordinates from a BDLocation and checks the installed package
 * list for the map app. If the app is present, it builds an intent URI and starts it through the
 * Context given at construction; if not, it shows a toast and returns.
 */
package com.dallavan.map_baidu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.baidu.location.BDLocation;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class NavigationHelper {

    private Context mContext;

    public NavigationHelper(Context context) {
        this.mContext = context;
    }

    /**
     * mBDLocation must be non-null, because its coordinates are read before the install check. The
     * destination latitude, longitude and name go into the URI exactly as given.
     */
    public void navigateToHosp(BDLocation mBDLocation, String toLatitude, String toLongitude, String hosName) {
        String fromLatitude = String.valueOf(mBDLocation.getLatitude());
        String fromLongitude = String.valueOf(mBDLocation.getLongitude());
        if (!hasInstalledBaiduMap()) {
            Toast.makeText(mContext, "没有安装百度地图客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            StringBuilder sb = new StringBuilder();
            // Intent.parseUri reads the part after "#Intent;" as intent fields, so the result
            // targets scheme bdapp in package com.baidu.BaiduMap. The query carries origin,
            // destination, mode and region.
            sb.append("intent://map/direction?")
                    .append("origin=latlng:" + fromLatitude + "," + fromLongitude + "|name:我的位置&")
                    .append("destination=latlng:" + toLatitude + "," + toLongitude + "|name:目的地&")
                    .append("mode=driving&")
                    .append("destination_region" + "=" + hosName + "&")
                    .append("referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            Intent intent = Intent.parseUri(sb.toString(), 0);
            mContext.startActivity(intent); //显示百度地图路线图
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * 检测安卓手机是否安装百度地图
     *
     * @return boolean
     */
    private boolean hasInstalledBaiduMap() {
        // Compares every installed package name with the map app's. A null list counts as empty,
        // so the method returns false.
        List<PackageInfo> packageInfos = mContext.getPackageManager().getInstalledPackages(0);
        List<String> packageName = new ArrayList<>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageName.add(packName);
            }
        }
        if (!packageName.contains("com.baidu.BaiduMap")) {
            return false;
        }
        return true;
    }

}
