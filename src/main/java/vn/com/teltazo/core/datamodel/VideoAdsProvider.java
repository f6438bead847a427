/*
 * Turns one video's ad tags into a schedule: the constructor reads the video's ads and queues
 * every mid-roll time, and callers ask for pre-roll, mid-roll or post-roll tags against it.
 * Fetching a mid-roll with getMidRollAdAtTime removes its time from the queue, so each queued slot
 * is served once.
 */
package vn.com.teltazo.core.datamodel;

import java.util.ArrayList;

/**
 * AdProvider helper. It prepares ad data based on the list of ads
 * ([Pre, mid, post]) and the video duration.
 */
public class VideoAdsProvider {

    private VideoAdsObject videoAds;
    private VideoObject contentVideo;

    private ArrayList<Integer> midRollQueue;
    private AdTag currentPlayingAd;

    /**
     * video must be non-null, since its ads field is read before anything is checked.
     */
    public VideoAdsProvider(VideoObject video) {
        this.contentVideo = video;
        this.videoAds = contentVideo.ads;

        prepareAdQueue();
    }

    public boolean hasPreRoll() {
        return videoAds != null ? videoAds.hasPre() : false;
    }

    public AdTag getPreRollAd() {
        return videoAds != null ? videoAds.preRoll : null;
    }

    /**
     * Checks whether a mid-roll ad is queued at exactly the given time.
     * Recurrent ads are precomputed as exact timestamps in the queue.
     */
    public boolean hasMidRollAtTime(int timeStamp) {
        if (midRollQueue != null && midRollQueue.contains(timeStamp)) {
            return true;
        }
        return false;
    }

    public AdTag getMidRollAdAtTime(int timeStamp) {
        if (hasMidRollAtTime(timeStamp)) {
            // valueOf makes this remove the matching element; a bare int would select remove by
            // index instead.
            midRollQueue.remove(Integer.valueOf(timeStamp));
            return videoAds != null ? videoAds.midRoll : null;
        }
        return null;
    }

    public boolean hasPostRoll() {
        return videoAds != null ? videoAds.hasPost() : false;
    }

    public AdTag getPostRollAd() {
        return videoAds != null && videoAds.hasPost() ? videoAds.postRoll : null;
    }

    public boolean shouldStartServeAds() {
        return videoAds != null ? videoAds.hasPre() : false;
    }

    public AdTag getCurrentPlayingAd() {
        return currentPlayingAd;
    }

    public void endPlayAd() {
        // TODO: nothing to do here yet.
    }

    public void prepareAdQueue() {
        if (videoAds != null && videoAds.hasMid()) {
            midRollQueue = new ArrayList<Integer>();
            int numberOfMidRoll = numberOfMidrollShouldShow(videoAds.midRoll);
            // Example: recurrent, interval 120, duration 600 gives 4 slots at 120, 240, 360 and
            // 480; a count of 0 or less adds none.
            if (numberOfMidRoll == 1) {
                midRollQueue.add(videoAds.midRoll.interval);
            } else {
                for (int i = 0; i < numberOfMidRoll; i++) {
                    int timeStamp = (i + 1) * videoAds.midRoll.interval;
                    midRollQueue.add(timeStamp);
                }
            }
        }
    }

    private int numberOfMidrollShouldShow(AdTag midRoll) {
        int rt = 1;
        if (midRoll.recurrent && midRoll.interval > 0) {
            // Integer division; if duration is below interval the result is 0 or negative and no
            // mid-roll is queued, while non-recurrent tags always get one slot at interval.
            int validRange = contentVideo.duration - midRoll.interval;
            return validRange / midRoll.interval;
        }
        return rt;
    }

}
