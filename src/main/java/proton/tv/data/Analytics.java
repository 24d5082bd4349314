/*
 * Creates one Google Analytics tracker from the R.xml.analytics settings and hands it out
 * statically. initialize must run before getTracker returns anything but null, and any later
 * initialize call keeps the first tracker.
 */
package proton.tv.data;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import proton.tv.R;

public class Analytics {
    private static Tracker tracker;

    public static synchronized Tracker getTracker() {
        return tracker;
    }

    public static void initialize(Application application) {
        if (tracker != null) {
            return;
        }

        GoogleAnalytics analytics = GoogleAnalytics.getInstance(application);
        analytics.enableAutoActivityReports(application);

        tracker = analytics.newTracker(R.xml.analytics);
        tracker.enableAutoActivityTracking(true);
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
    }
}
