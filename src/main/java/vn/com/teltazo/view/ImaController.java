/*
 * Drives ad requests for an ImaView. The constructor builds an ads loader and binds a display
 * container to the view's ad UI container; loadAd sends the tag URL, and onAdsManagerLoaded
 * receives the manager, attaches listeners and initialises it. The LOADED event starts playback.
 * For ads the SDK does not report as skippable, it also starts a 300 ms timer that pushes the
 * playback position to ImaView.didPlay for the view's own skip button. Content pause and resume
 * events, and any error from the loader or manager, become AdCallback.onStart and onFinish and set
 * the flag read by isAdPlaying. The manager is destroyed on ALL_ADS_COMPLETED or onDestroy, and
 * the timer then stops on its next tick.
 */
package vn.com.teltazo.view;

import android.content.Context;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.Timer;
import java.util.TimerTask;

import vn.com.teltazo.core.utils.Utils;

public class ImaController implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, AdsLoader.AdsLoadedListener {

    static final String TAG = ImaController.class.getSimpleName();
    private AdsManager mAdsManager;
    private AdsLoader mAdsLoader;
    private ImaSdkFactory mSdkFactory;
    private AdDisplayContainer mAdDisplayContainer;
    private Timer mTrackingAdProgress;

    ImaView mAdContainer;
    AdCallback mAdCallback;
    private boolean mIsAdPlaying;

    public ImaController(Context context, ImaView adContainer, AdCallback callback) {
        mAdContainer = adContainer;
        mAdCallback = callback;

        mSdkFactory = ImaSdkFactory.getInstance();

        ImaSdkSettings imaSdkSettings = mSdkFactory.createImaSdkSettings();
        imaSdkSettings.setLanguage("en");
        imaSdkSettings.setDebugMode(false);

        // The loader is wired to this controller for errors and loaded responses before any
        // request is made, so loadAd can be called right after construction.
        mAdsLoader = mSdkFactory.createAdsLoader(context, imaSdkSettings);
        mAdsLoader.addAdErrorListener(this);
        mAdsLoader.addAdsLoadedListener(this);

        //Create an AdDisplayContainer. Use the same instance of AdDisplayContainer for all
        //of your ad requests.
        mAdDisplayContainer = mSdkFactory.createAdDisplayContainer();
        mAdDisplayContainer.setAdContainer(mAdContainer.getAdUiContainer());
    }

    public void onPause() {
        if (mAdsManager != null) {
            mAdsManager.pause();
        }
    }

    public void onResume() {
        if (mAdsManager != null) {
            mAdsManager.resume();
        }
    }

    public void onDestroy() {
        // The callback is cleared first, so SDK events that arrive after teardown still change the
        // flag but notify nobody.
        mAdCallback = null;
        if (mAdsManager != null) {
            mAdsManager.destroy();
            mAdsManager = null;
        }
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        Utils.log(TAG, adErrorEvent.getError().toString());

        // An error is treated like the end of the ad, so the caller gets onFinish and its content
        // can continue.
        resumeContent();
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        // The manager is kept in a field so that the lifecycle calls and the progress timer can
        // reach it.
        mAdsManager = adsManagerLoadedEvent.getAdsManager();

        //Attach event and error listeners.
        mAdsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
            @Override
            public void onAdError(AdErrorEvent adErrorEvent) {
                Utils.log(TAG, "Ad Error: " + adErrorEvent.getError().getMessage());
                resumeContent();
            }
        });
        mAdsManager.addAdEventListener(this);
        // init must come after the listeners are attached, because the LOADED event it leads to is
        // where playback starts.
        mAdsManager.init();
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        Utils.log(TAG, "Event: " + adEvent.getType());

        switch (adEvent.getType()) {
            case LOADED:
                // AdEventType.LOADED will be fired when ads are ready to be played.
                // AdsManager.start() begins ad playback.
                mAdsManager.start();
                // The timer starts after start() so that isSkippable can read the current ad.
                startTrackingTimer();
                break;
            case CONTENT_PAUSE_REQUESTED:
                // AdEventType.CONTENT_PAUSE_REQUESTED is fired immediately before a video
                // ad is played.
                pauseContent();
                break;
            case CONTENT_RESUME_REQUESTED:
                // AdEventType.CONTENT_RESUME_REQUESTED is fired when the ad is completed
                // and you should start playing your content.
                resumeContent();
                break;
            case PAUSED:
                mIsAdPlaying = false;
                break;
            case RESUMED:
                mIsAdPlaying = true;
                break;
            case ALL_ADS_COMPLETED:
                // Nulling the manager also makes the progress timer cancel itself on its next
                // tick. The case then falls into default, which does nothing more.
                if (mAdsManager != null) {
                    mAdsManager.destroy();
                    mAdsManager = null;
                }
            default:
                break;
        }
    }

    public void loadAd(String url) {
        // Create the ads request.
        AdsRequest request = mSdkFactory.createAdsRequest();
        request.setAdTagUrl(url);
        request.setAdDisplayContainer(mAdDisplayContainer);

        // Request the ad. After the ad is loaded, onAdsManagerLoaded() will be called.
        mAdsLoader.requestAds(request);
    }

    public boolean isSkippable() {
        boolean skippable = false;

        try {
            // Any failure, such as no manager or no current ad, leaves the result false.
            skippable = mAdsManager.getCurrentAd().isSkippable();
        } catch (Exception e) {

        }

        return skippable;
    }

    private void startTrackingTimer() {
        // No timer is started for ads the SDK reports as skippable, and at most one timer runs at
        // a time.
        if (isSkippable() || mTrackingAdProgress != null) {
            return;
        }

        mTrackingAdProgress = new Timer();
        // Runs on the Timer's own thread every 300 ms, with the first run at once. Work on the
        // view is passed to ImaView.didPlay, which posts it through its handler.
        mTrackingAdProgress.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (mAdsManager != null) {
                        VideoProgressUpdate videoProgressUpdate = mAdsManager.getAdProgress();
                        // get video progress time from videoProgressUpdate.getCurrentTime()
                        if (mAdContainer != null && videoProgressUpdate.getCurrentTime() > 0) {
                            // getCurrentTime is in seconds, so 7.4 becomes 7400 ms. A position of
                            // zero, before playback begins, is not reported.
                            mAdContainer.didPlay((int) (videoProgressUpdate.getCurrentTime() * 1000));
                        }
                    } else {
                        // Once the manager is gone, the timer cancels itself.
                        stopTrackingTimer();
                    }
                } catch (Exception e) {

                }
            }
        }, 0, 300);
    }

    private void stopTrackingTimer() {
        if (mTrackingAdProgress != null) {
            mTrackingAdProgress.cancel();
            mTrackingAdProgress = null;
        }
    }

    private void pauseContent() {
        // CONTENT_PAUSE_REQUESTED means an ad is about to play, so the flag is set even before any
        // RESUMED event arrives.
        mIsAdPlaying = true;
        if (mAdCallback != null) {
            mAdCallback.onStart();
        }
    }

    private void resumeContent() {
        mIsAdPlaying = false;
        if (mAdCallback != null) {
            mAdCallback.onFinish();
        }
    }

    public boolean isAdPlaying() {
        return mIsAdPlaying;
    }

    public interface AdCallback
    {
        void onStart();
        void onFinish();
    }
}
