/*
 * Callbacks for maximize, minimize, side close and drag-state changes.
 */
package vn.com.teltazo.view;

public interface DraggableListener {
    void onMaximized();
    void onClosedToLeft();
    void onClosedToRight();
    void onMinimized();
    void onDraggableViewStateChanged(int state);
}
