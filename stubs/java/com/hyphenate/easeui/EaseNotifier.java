// Stand-in for EaseUI's EaseNotifier (com.hyphenate.easeui; EaseUI is not served): a device's tone and vibration have
// no counterpart here, so a new message plays nothing.
package com.hyphenate.easeui;

import com.hyphenate.chat.EMMessage;

public class EaseNotifier {
    public void vibrateAndPlayTone(EMMessage message) {
    }
}
