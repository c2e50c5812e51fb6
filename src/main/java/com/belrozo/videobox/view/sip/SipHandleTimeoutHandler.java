/*
 * Posts a single delayed timeout message and, when it fires, calls handleCallOnTimeout on the
 * UIHandle if that object is still reachable. The weak reference keeps the handler from holding
 * the UIHandle alive.
 */
package com.belrozo.videobox.view.sip;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SipHandleTimeoutHandler extends Handler {

    public static final int MSG_TIMEOUT = 0;

    /**
     * Read when start() runs, so changing it only affects later starts; defaults to 60000 ms.
     */
    public long TIMEOUT_MILLIS = 60 * 1000;

    private WeakReference<UIHandle> uiHandleRef;


    public SipHandleTimeoutHandler(UIHandle uiHandle) {
        uiHandleRef = new WeakReference<UIHandle>(uiHandle);
        TIMEOUT_MILLIS = 60 * 1000;
    }

    public SipHandleTimeoutHandler(UIHandle uiHandle, long timeOutMillis) {
        uiHandleRef = new WeakReference<UIHandle>(uiHandle);
        TIMEOUT_MILLIS = timeOutMillis;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TIMEOUT:
                if (uiHandleRef.get() != null) {
                    uiHandleRef.get().handleCallOnTimeout();
                }
                break;
        }
    }

    /**
     * Each call queues another message, so calling it twice without stop() fires the timeout
     * twice.
     */
    public void start() {
        this.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MILLIS);
    }

    public void stop() {
        this.removeMessages(MSG_TIMEOUT);
    }

    public interface UIHandle {
        void handleCallOnTimeout();
    }
}
