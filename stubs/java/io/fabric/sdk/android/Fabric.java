package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (crash reporting can't be had here): starts nothing and reports nothing.
 */
public class Fabric {

    public static void with(Context context, Kit... started) {
    }
}
