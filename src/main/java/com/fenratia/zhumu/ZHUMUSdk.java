package com.fenratia.zhumu;

import android.content.Context;

import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * Entry of the ZHUMU wrapper: initialises the Zoom SDK with the app key, secret and domain, and hands out the
 * wrapper services over it.
 */
public class ZHUMUSdk {

	private static ZHUMUSdk instance;

	private ZHUMUMeetingService zhumuMeetingService;
	private ZHUMUInMeetingService zhumuInMeetingService;

	public static synchronized ZHUMUSdk getInstance() {
		if (instance == null) {
			instance = new ZHUMUSdk();
		}
		return instance;
	}

	public boolean isInitialized() {
		return ZoomSDK.getInstance().isInitialized();
	}

	public void initSDK(Context context, String appKey, String appSecret, String domain,
			final ZHUMUSdkInitializeListener listener) {
		ZoomSDK.getInstance().initialize(context, appKey, appSecret, domain, new ZoomSDKInitializeListener() {
			@Override
			public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
				if (listener != null) {
					listener.onZHUMUSdkInitializeResult(errorCode, internalErrorCode);
				}
			}
		});
	}

	public ZHUMUMeetingService getMeetingService() {
		if (zhumuMeetingService == null) {
			zhumuMeetingService = new ZHUMUMeetingServiceImpl(this);
		}
		return zhumuMeetingService;
	}

	public ZHUMUInMeetingService getInMeetingService() {
		if (zhumuInMeetingService == null) {
			zhumuInMeetingService = new ZHUMUInMeetingServiceImpl();
		}
		return zhumuInMeetingService;
	}
}
