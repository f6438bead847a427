// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves: only the
// members the app calls, no real ads.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {

    AdError(String message) {
        super(message);
    }
}
