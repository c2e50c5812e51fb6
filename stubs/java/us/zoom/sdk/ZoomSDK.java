// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a meeting renderer/device host): plain, lets a meeting be joined.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * The SDK's entry. {@link #initialize} answers on the main thread, as the SDK does: 0 when an app key, app secret
 * and domain are given, else 1 (invalid arguments). The meeting services exist once it is initialised.
 */
public class ZoomSDK {
    private static ZoomSDK sInstance;

    private MeetingService mMeetingService;
    private InMeetingService mInMeetingService;

    public static synchronized ZoomSDK getInstance() {
        if (sInstance == null) {
            sInstance = new ZoomSDK();
        }
        return sInstance;
    }

    public boolean isInitialized() {
        return mMeetingService != null;
    }

    public void initialize(Context context, String appKey, String appSecret, String domain,
                           ZoomSDKInitializeListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(domain)) {
                listener.onZoomSDKInitializeResult(1, 0);
                return;
            }
            if (mMeetingService == null) {
                mMeetingService = new MeetingService();
                mInMeetingService = new InMeetingService(mMeetingService);
            }
            listener.onZoomSDKInitializeResult(0, 0);
        });
    }

    /** Null until initialised. */
    public MeetingService getMeetingService() {
        return mMeetingService;
    }

    /** Null until initialised. */
    public InMeetingService getInMeetingService() {
        return mInMeetingService;
    }
}
