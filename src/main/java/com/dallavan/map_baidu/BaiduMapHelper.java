package com.dallavan.map_baidu;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

/**
 * 百度地图Helper
 */
public class BaiduMapHelper {

    private LocationHelper mLocationHelper;
    private BDLocation mBDLocation;

    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation == null) return;
            // A longitude of Double.MIN_VALUE is treated as a failed fix. A failed fix is stored
            // only while no fix is held, so it never replaces the last good one.
            if (bdLocation.getLongitude() != Double.MIN_VALUE) {
                mBDLocation = bdLocation;
                Log.d("TAG", "定位成功");
            }else{
                if (mBDLocation == null) mBDLocation = bdLocation;
                Log.e("TAG", "定位失败");
            }
        }
    };

    public void startLocationService(Context context) {
        // The helper is created once and then reused, so later calls keep the context from the
        // first call.
        if (mLocationHelper == null)
            mLocationHelper = new LocationHelper(context);
        mLocationHelper.registerListener(mListener);
        mLocationHelper.start();
    }

    public void stopLocationService() {
        if (mLocationHelper != null) {
            mLocationHelper.unregisterListener(mListener);
            mLocationHelper.stop();
        }
    }

    /**
     * 获取定位成功的信息
     */
    public BDLocation getBDLocation() {
        // Null until the first non-null callback. It holds a failed fix only until a good one.
        return mBDLocation;
    }
}
