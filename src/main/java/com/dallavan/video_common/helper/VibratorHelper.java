/*
 * Starts a repeating vibration and cancels it, using the system vibrator service looked up once
 * when the helper is created.
 */
package com.dallavan.video_common.helper;

import android.content.Context;
import android.os.Vibrator;

public class VibratorHelper {

    private Vibrator mVibrator;

    public VibratorHelper(Context context){
        mVibrator= (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void startVibrate(){
        // Pattern is 1000 ms off, then 1000 ms on. A repeat index of 0 loops it until stopVibrate
        // cancels it.
        mVibrator.vibrate(new long[]{1000, 1000},0);
    }

    public void stopVibrate(){
        // Guards against the service lookup having returned null.
        if(mVibrator!=null){
            mVibrator.cancel();
        }
    }
}
