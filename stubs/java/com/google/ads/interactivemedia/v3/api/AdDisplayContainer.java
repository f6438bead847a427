// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves: only the
// members the app calls, no real ads. The view group that would show the ad.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public class AdDisplayContainer {

    private ViewGroup mAdContainer;

    public void setAdContainer(ViewGroup adContainer) {
        mAdContainer = adContainer;
    }
}
