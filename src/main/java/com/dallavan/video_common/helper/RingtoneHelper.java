/*
 * Plays and stops the device's default alarm ringtone, which is looked up once when the helper is
 * created.
 */
package com.dallavan.video_common.helper;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class RingtoneHelper {

    private Ringtone mRingtone;

    public RingtoneHelper(Context context){
        // The alarm sound is used rather than the notification or ringtone sound.
        Uri ringUri=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        mRingtone=RingtoneManager.getRingtone(context, ringUri);
    }

    public void playRing(){
        // 播放铃声
        mRingtone.play();
    }

    public void stopRing(){
        // Stop is only sent while the ringtone is playing, so calling this twice does nothing the
        // second time.
        if(mRingtone.isPlaying()) {
            mRingtone.stop();
        }
    }
}
