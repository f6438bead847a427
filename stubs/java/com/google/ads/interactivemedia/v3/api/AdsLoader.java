// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves: only the
// members the app calls, no real ads. On the main looper, a request without an ad tag url reports an ad error; any other hands back a
// new AdsManager.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdsLoader {

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AdErrorEvent.AdErrorListener> mErrorListeners = new ArrayList<>();
    private final List<AdsLoadedListener> mLoadedListeners = new ArrayList<>();

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        mErrorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        mLoadedListeners.add(listener);
    }

    public void requestAds(final AdsRequest request) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String url = request.getAdTagUrl();
                if (url == null || url.length() == 0) {
                    AdErrorEvent event = new AdErrorEvent(new AdError("No ad tag url"));
                    for (AdErrorEvent.AdErrorListener listener : mErrorListeners) {
                        listener.onAdError(event);
                    }
                } else {
                    AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager());
                    for (AdsLoadedListener listener : mLoadedListeners) {
                        listener.onAdsManagerLoaded(event);
                    }
                }
            }
        });
    }
}
