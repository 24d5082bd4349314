package pw.ioob.common;

import android.content.Context;

/**
 * Stand-in for the MoPub fork's SDK entry (ads can't be had here): initializing finishes at once
 * and no ads are served.
 */
public class MoPub {
    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration, SdkInitializationListener listener) {
        if (listener != null) {
            listener.onInitializationFinished();
        }
    }
}
