package com.dallavan.hlwyy.pub;

public final class Manifest {
    /**
     * JPush
     */
    public static final class permission {
        /**
         * Built from the application id, e.g. "com.dallavan.ydhlwyy.pub.permission.JPUSH_MESSAGE".
         */
        public static final String JPUSH_MESSAGE = BuildConfig.APPLICATION_ID + ".permission.JPUSH_MESSAGE";
    }
}
