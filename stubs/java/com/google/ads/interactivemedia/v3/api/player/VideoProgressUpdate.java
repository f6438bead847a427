// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves: only the
// members the app calls, no real ads. An ad's position.
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {

    private final long mCurrentTimeMillis;

    public VideoProgressUpdate(long currentTimeMillis) {
        mCurrentTimeMillis = currentTimeMillis;
    }

    /**
     * The position in seconds.
     */
    public float getCurrentTime() {
        return mCurrentTimeMillis / 1000f;
    }
}
