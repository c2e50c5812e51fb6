/*
 * Single method that takes latitude and longitude as doubles and returns the host's measured
 * distance as a long.
 */
package com.dallavan.checkappointment.callback.location;

/**
 * 由宿主定位，返回当前位置到给定坐标的距离（米）
 */
public interface OnLocationDistanceListener {
    long onLocationDistance(double latitude, double longitude);
}
