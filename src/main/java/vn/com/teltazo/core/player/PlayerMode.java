package vn.com.teltazo.core.player;

/**
 * This mode used to define the video player behavior
 */
public enum PlayerMode {
    /**
    *Just play single video then stopped
    */
    SingleVideo,
    /**
    *List mode - play a list of videos
    */
    List
}
