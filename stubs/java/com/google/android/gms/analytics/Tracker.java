// Stand-in for Google Analytics' Tracker: send logs the hit under the tag "Tracker".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    /**
     * Does nothing in this stub; the real Tracker starts adding the advertising id to its hits.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> logged = new TreeMap<>(hit);
        if (mScreenName != null) {
            logged.put("screen", mScreenName);
        }
        Log.i("Tracker", mTrackingId + " " + logged);
    }

    static Map<String, String> hit(String type) {
        Map<String, String> hit = new HashMap<>();
        hit.put("type", type);
        return hit;
    }
}
