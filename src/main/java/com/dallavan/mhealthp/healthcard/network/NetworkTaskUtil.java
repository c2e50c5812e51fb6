/*
 * Null-safe helper that cancels a network task when one is given.
 */
package com.dallavan.mhealthp.healthcard.network;

public class NetworkTaskUtil {

    public static void cancel(NetworkTask networkTask) {
        if (networkTask != null) networkTask.cancel();
    }

}
