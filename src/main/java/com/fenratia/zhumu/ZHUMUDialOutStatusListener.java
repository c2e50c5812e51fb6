/*
 * Callback that receives each dial-out status change as an int code.
 */
package com.fenratia.zhumu;

public interface ZHUMUDialOutStatusListener {
	void onDialOutStatusChanged(int status);
}
