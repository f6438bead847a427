/*
 * Lists eleven player states, from Unknown through loading, playing and seeking to Stop.
 */
package vn.com.teltazo.core.player;

import java.io.Serializable;

public enum PlayerState implements Serializable {

    Unknown,
    LoadingVideo,
    LoadingAd,
    ReadyToPlayVideo,
    UnableToPlayVideo,
    PlayingVideo,
    Buffering,
    Paused,
    Seeking,
    FinishCurrentVideo,
    Stop

}
