/*
 * Declares the player controls, a nested PlayerCallback that receives playback events, and
 * setPlayerCallback to register one. Several methods share their signatures with VideoView and
 * View, so a VideoView subclass satisfies them through inheritance.
 */
package vn.com.teltazo.core.player;

import vn.com.teltazo.core.datamodel.VideoObject;

/**
 * Player contract that TeltaZoView implements on top of VideoView.
 */
public interface VideoPlayer {

    public interface PlayerCallback
    {
        public void onPlayVideo();
        public void onPauseVideo();
        public void onResumeVideo();
        public void onBufferingVideo(int percent);
        public void onCompletedVideo();
        public void onErrorVideo(int what);
        /**
         * This duration and the didPlayTime position are in milliseconds, as the implementation
         * passes getDuration and getCurrentPosition values.
         */
        public void onReadyVideo(int duration);
        public void didPlayTime(int ms);
    }

    void setNeedTracking(boolean needTraking);
    void setSizeFromLayout();
    void setVisibility(int visibility);
    void setHidden(boolean hidden);
    void stopPlayback();
    void startPlay(VideoObject video, int atTime);

    /**
     * For video player control
     */
    void setVideoPath(String path);
    void start();
    void setDuration(int duration);
    int getDuration();
    int getCurrentPosition();
    boolean isPlaying();
    void play();
    void pause();
    void seekTo(int msec);

    /**
     * For streaming media callback
     */
    void setPlayerCallback(PlayerCallback callback);
}
