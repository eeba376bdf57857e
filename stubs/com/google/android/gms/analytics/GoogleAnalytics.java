// Stands in for Google Analytics' GoogleAnalytics: makes trackers that keep their hits on the device.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    // configResId is the tracker's XML configuration; the stand-in needs none of it.
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
