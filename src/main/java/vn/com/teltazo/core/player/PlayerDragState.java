/*
 * Defines four drag states: unknown, idle, dragging and settling.
 */
package vn.com.teltazo.core.player;

import java.io.Serializable;

public enum PlayerDragState implements Serializable{
    PLAYER_DRAG_STATE_UNKNOWN,
    PLAYER_DRAG_STATE_IDLE,
    PLAYER_DRAG_STATE_DRAGGING,
    PLAYER_DRAG_STATE_SETTLING
}
