package com.zn.TourGuideApp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
