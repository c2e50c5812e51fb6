/*
 * Static helpers that build an explicit Intent for a given activity class and start it, optionally
 * with one extra stored under KEY. The overloads differ only in the type of that extra. The
 * started activity must therefore read KEY with the matching getter: getStringExtra, getIntExtra,
 * getBooleanExtra or getParcelableExtra.
 */
package com.dallavan.blfy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

public class ActivityUtil {

    public static final String KEY = "key";
    public static final String KEY1 = "key1";
    public static final String KEY2 = "key2";

    public static void startActivity(Context context, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> clazz, String jid) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra(KEY, jid);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> clazz, int mode) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra(KEY, mode);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> clazz, boolean mode) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra(KEY, mode);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> clazz, Parcelable parcelable) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra(KEY, parcelable);
        context.startActivity(intent);
    }

    /**
     * Copies every entry of the bundle into the Intent. It casts the context to Activity because
     * only an Activity can receive the result, so passing any other kind of Context throws
     * ClassCastException.
     */
    public static void startActivityForResult(Context context, Class<?> clazz, int RequestCode, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, RequestCode);
    }
}
