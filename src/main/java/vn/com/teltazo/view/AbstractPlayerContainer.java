package vn.com.teltazo.view;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import vn.com.teltazo.core.player.PlayerMode;
import vn.com.teltazo.core.player.ScreenMode;

/**
 * Any container contain player view should be attached to the implementation of this
 */
public interface AbstractPlayerContainer {

    /**
     * To maximize
     */
    void maximize();

    /**
     * To minimize
     */
    void minimize();

    /**
     * To do play next
     */
    void next(boolean fromButton);

    /**
     * To do play previous
     */
    void previous();

    /**
     * To toggle full screen
     */
    void toggleFullScreen();

    /**
     * To set can drag or not
     */
    void setDraggable(boolean yes);

    /**
     * Get all none-draggable views
     */
    ArrayList<View> getNoneDragViews();

    /**
     * Get the activity
     */
    Activity getActivity();

    /**
     * Get the current screen mode
     */
    ScreenMode getScreenMode();

    /**
     * Get current player mode
     */
    PlayerMode getPlayerMode();
}
