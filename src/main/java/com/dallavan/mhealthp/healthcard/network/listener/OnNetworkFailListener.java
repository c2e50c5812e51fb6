/*
 * Callback receiving a failure status and its message.
 */
package com.dallavan.mhealthp.healthcard.network.listener;

public interface OnNetworkFailListener {
    public void onFail(int statue, String msg);
}
