// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves: only the
// members the app calls, no real ads. init fires LOADED; start fires CONTENT_PAUSE_REQUESTED and "plays" one ad for
// AD_DURATION_MS of SystemClock time (PAUSED and RESUMED on pause and resume), then fires
// CONTENT_RESUME_REQUESTED and ALL_ADS_COMPLETED. Events arrive on the main looper; none after
// destroy.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {

    /**
     * Every ad lasts this fixed time in this stub, unlike the IMA SDK, where the ad response sets
     * its length.
     */
    public static final long AD_DURATION_MS = 10000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AdEvent.AdEventListener> mEventListeners = new ArrayList<>();
    /**
     * Stored but never called in this stub, whereas the IMA SDK reports ad playback errors to
     * these listeners.
     */
    private final List<AdErrorEvent.AdErrorListener> mErrorListeners = new ArrayList<>();
    private long mPlayedMillis = 0;
    private long mStartedAt = -1;
    private boolean mDestroyed = false;

    private final Runnable mComplete = new Runnable() {
        @Override
        public void run() {
            mPlayedMillis = AD_DURATION_MS;
            mStartedAt = -1;
            fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
            fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
        }
    };

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        mErrorListeners.add(listener);
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        mEventListeners.add(listener);
    }

    public void init() {
        post(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        post(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        play();
    }

    public void pause() {
        if (mStartedAt < 0 || mDestroyed) {
            return;
        }
        mPlayedMillis += SystemClock.uptimeMillis() - mStartedAt;
        mStartedAt = -1;
        mHandler.removeCallbacks(mComplete);
        post(AdEvent.AdEventType.PAUSED);
    }

    public void resume() {
        if (mStartedAt >= 0 || mDestroyed || mPlayedMillis >= AD_DURATION_MS) {
            return;
        }
        play();
        post(AdEvent.AdEventType.RESUMED);
    }

    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    public Ad getCurrentAd() {
        return new Ad();
    }

    public VideoProgressUpdate getAdProgress() {
        long played = mPlayedMillis;
        if (mStartedAt >= 0) {
            played += SystemClock.uptimeMillis() - mStartedAt;
        }
        return new VideoProgressUpdate(Math.min(played, AD_DURATION_MS));
    }

    private void play() {
        mStartedAt = SystemClock.uptimeMillis();
        mHandler.postDelayed(mComplete, AD_DURATION_MS - mPlayedMillis);
    }

    private void post(final AdEvent.AdEventType type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                fire(type);
            }
        });
    }

    private void fire(AdEvent.AdEventType type) {
        if (mDestroyed) {
            return;
        }
        AdEvent event = new AdEvent(type);
        for (AdEvent.AdEventListener listener : new ArrayList<>(mEventListeners)) {
            listener.onAdEvent(event);
        }
    }
}
