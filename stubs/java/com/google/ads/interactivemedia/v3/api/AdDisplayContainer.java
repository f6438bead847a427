// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves: only the
// members the app calls, no real ads. Nothing is shown in the view group.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public class AdDisplayContainer {

    public void setAdContainer(ViewGroup adContainer) {
    }
}
