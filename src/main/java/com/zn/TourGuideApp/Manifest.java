/*
 * Holds the name string of the app's custom push-message permission.
 */
package com.zn.TourGuideApp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.zn.TourGuideApp.permission.JPUSH_MESSAGE";
    }
}
