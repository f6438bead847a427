// Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry serves: only
// the members the app calls. Its trackers log each hit instead of sending it.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
