// Stand-in for Hyphenate's EMVoiceMessageBody (com.hyphenate.chat; the IM service can't run here, plain stand-in): a
// voice recording as a local file and its length in seconds.
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMMessageBody {
    private final File mVoice;
    private final int mLength;

    public EMVoiceMessageBody(File voice, int length) {
        mVoice = voice;
        mLength = length;
    }

    public String getLocalUrl() {
        return mVoice.getAbsolutePath();
    }

    public int getLength() {
        return mLength;
    }
}
