package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics' Tracker (no served jar holds it): keeps its tracking id and
 * settings and sends nothing.
 */
public class Tracker {
    private final String trackingId;
    private boolean autoActivityTracking;
    private boolean exceptionReporting;
    private boolean advertisingIdCollection;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }

    public void enableExceptionReporting(boolean enabled) {
        exceptionReporting = enabled;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }
}
