package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics' Tracker (no served jar holds it): keeps its tracking id and
 * sends nothing.
 */
public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }
}
