package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Crashlytics (crash reporting can't be had here): sends nothing.
 */
public class Crashlytics extends Kit {
    public static void setUserIdentifier(String identifier) {
    }
}
