/*
 * Thin wrapper over one LocationClient: callers register listeners, then start and stop location
 * updates through it.
 */
package com.dallavan.map_baidu;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;

/**
 * 百度定位
 */
public class LocationHelper {
    private LocationClient mLocationClient;

    public LocationHelper(Context context) {
        // The application context is passed so the client does not keep a reference to an Activity
        // given as context.
        mLocationClient = new LocationClient(context.getApplicationContext());
    }

    public void registerListener(BDAbstractLocationListener listener) {
        mLocationClient.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        mLocationClient.unRegisterLocationListener(listener);
    }

    public void start() {
        mLocationClient.start();
    }

    public void stop() {
        mLocationClient.stop();
    }
}
