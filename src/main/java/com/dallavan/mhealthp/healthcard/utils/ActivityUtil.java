/*
 * Opens a screen by class through Context.startActivity, optionally carrying one extra under KEY,
 * or a whole Bundle when a result is wanted. The target screen reads the single extra back under
 * KEY, using the getter that matches the overload's type (String, int, boolean or Parcelable).
 */
package com.dallavan.mhealthp.healthcard.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class ActivityUtil {
    /**
     * Extra name that every single-value overload below writes its data under, so the started
     * screen must read this same key.
     */
    public static final String KEY = "key";
    public static final String KEY1 = "key1";
    public static final String KEY2 = "key2";

    /***
     * 启动一个Activity
     * @param context
     * @param cls
     */
    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /***
     * 启动一个Activity
     * @param context
     * @param cls
     */
    public static void startActivity(Context context, Class<?> cls, String data) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(KEY, data);
        context.startActivity(intent);
    }

    /***
     * 启动一个Activity
     * @param context
     * @param cls
     */
    public static void startActivity(Context context, Class<?> cls, int data) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(KEY, data);
        context.startActivity(intent);
    }

    /***
     * 启动一个Activity
     * @param context
     * @param cls
     */
    public static void startActivity(Context context, Class<?> cls, boolean data) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(KEY, data);
        context.startActivity(intent);
    }

    /***
     * 启动一个Activity
     * @param context
     * @param cls
     */
    public static void startActivity(Context context, Class<?> cls, Parcelable data) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(KEY, data);
        context.startActivity(intent);
    }

    /***
     * 启动一个Activity
     * @param context
     * @param cls
     */
    public static void startActivityForResult(Context context, Class<?> cls, int requestCode, Bundle data) {
        // The context must be an Activity, since it is cast to one to call startActivityForResult;
        // any other Context throws ClassCastException. The result returns to that Activity's
        // onActivityResult together with requestCode.
        Intent intent = new Intent(context, cls);
        // Copies every entry of the Bundle onto the Intent, so the target reads each value by the
        // Bundle's own keys rather than by KEY.
        intent.putExtras(data);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
