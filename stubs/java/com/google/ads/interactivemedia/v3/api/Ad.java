// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves: only the
// members the app calls, no real ads. The ad that plays; the SDK's own skip button is never offered.
package com.google.ads.interactivemedia.v3.api;

public class Ad {

    public boolean isSkippable() {
        return false;
    }
}
