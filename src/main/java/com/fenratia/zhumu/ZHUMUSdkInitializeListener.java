package com.fenratia.zhumu;

public interface ZHUMUSdkInitializeListener {
	/**
	 * errorCode 0: initialised.
	 */
	void onZHUMUSdkInitializeResult(int errorCode, int internalErrorCode);
}
