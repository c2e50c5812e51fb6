/*
 * Argument-free callback signalling that a request has finished.
 */
package com.dallavan.mhealthp.healthcard.network.listener;

public interface OnNetworkFinishListener {
    public void onFinish();
}
