package vn.com.teltazo.core.player;

/**
 * Internal state that TeltaZoView tracks. start() uses it to choose between the play, resume and
 * buffering callbacks.
 */
public enum PlaybackState {
    ENDED,
    PLAYING,
    PAUSED,
    BUFFERING,
    UNDEFINED,
    CUED,
    STOPPED,
    READY
}
