// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves: only the
// members the app calls, no real ads. The SDK's settings, which change nothing here.
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {

    public void setLanguage(String language) {
    }

    public void setDebugMode(boolean debugMode) {
    }
}
