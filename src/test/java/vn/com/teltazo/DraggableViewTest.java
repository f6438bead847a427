/*
 * Drives the player container's drag and minimize behaviour with synthetic touch streams and
 * button clicks, then checks the screen mode, the detail and control visibility, and the player's
 * scale and position. Every test first starts video v2 through the inherited harness. The drag
 * helper ends each gesture with a one-second idle, so the settle animation has finished before any
 * assertion reads a position.
 */
package vn.com.teltazo;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import vn.com.teltazo.core.player.ScreenMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DraggableViewTest extends AppHarness {

    /**
     * Sends one down, ten evenly spaced moves and one up to the container. For a drag from y 50 to
     * 850, each move advances 80 px and is stamped 10 ms after the previous one, and the up comes
     * 200 ms after the down.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            // The float difference times the int step stays a float, so step 5 of a drag from 0 to
            // 100 lands on 50 with no integer truncation.
            float x = fromX + (toX - fromX) * step / 10;
            float y = fromY + (toY - fromY) * step / 10;
            container.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        container.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, toX, toY, 0));
        // Waits out the release animation so the mode and layout read afterwards are the settled
        // ones.
        idleFor(1000);
    }

    @Test
    public void minimizeButtonShrinksThePlayerAndHidesTheDetails() throws Exception {
        playAndWait("?video_id=v2");
        view(R.id.toggle_control_button).performClick();
        view(R.id.minimize_button).performClick();
        idleFor(1000);
        assertEquals(ScreenMode.Minimize, container.mCurrentScreenMode);
        assertTrue(container.isMinimized());
        assertEquals(View.INVISIBLE, view(R.id.detail_view).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.playback_control).getVisibility());
        // Minimized means half scale, with the player's bottom on the container's bottom edge; the
        // next test starts its upward drag from that corner.
        assertEquals(0.5f, player.getScaleX(), 0.01f);
        assertEquals(container.getHeight(), player.getBottom());
    }

    @Test
    public void draggingDownMinimizesAndDraggingUpMaximizes() throws Exception {
        playAndWait("?video_id=v2");
        int width = container.getWidth();
        // Dragging down the middle from near the top to 80 percent of the height is long enough to
        // commit to minimize.
        drag(width / 2f, 50, width / 2f, container.getHeight() * 0.8f);
        assertEquals(ScreenMode.Minimize, container.mCurrentScreenMode);

        // Starts 20 px inside the bottom-right corner, where the minimized player sits, and ends
        // near the top.
        drag(width - 20, container.getHeight() - 20, width - 20, 40);
        assertEquals(ScreenMode.Normal, container.mCurrentScreenMode);
        assertFalse(container.isMinimized());
        assertEquals(View.VISIBLE, view(R.id.detail_view).getVisibility());
        assertEquals(1f, player.getScaleX(), 0.01f);
        assertEquals(0, player.getTop());
    }

    @Test
    public void shortDragSettlesBackAtTheTop() throws Exception {
        playAndWait("?video_id=v2");
        // A 40 px downward drag is too short to commit, so the player springs back to normal mode
        // at the top.
        drag(100, 50, 100, 90);
        assertEquals(ScreenMode.Normal, container.mCurrentScreenMode);
        assertEquals(0, player.getTop());
    }

    @Test
    public void swipingTheMinimizedPlayerAwayStopsPlayback() throws Exception {
        playAndWait("?video_id=v2");
        container.minimize();
        idleFor(1000);
        int width = container.getWidth();
        // Drags along the bottom row to one full width left of the origin, pushing the minimized
        // player off screen.
        drag(width - 20, container.getHeight() - 20, -width, container.getHeight() - 20);
        assertEquals(ScreenMode.Unknown, container.mCurrentScreenMode);
        assertTrue(player.getRight() <= 0);
        assertEquals(ShadowVideoView.STOP, shadowOf((VideoView) view(R.id.video_fly_view)).getCurrentVideoState());
        assertFalse(container.isActive());
    }

    @Test
    public void noDragStartsInFullScreenOrOnTheButtons() throws Exception {
        playAndWait("?video_id=v2");
        view(R.id.toggle_control_button).performClick();
        int[] button = new int[2];
        int[] origin = new int[2];
        view(R.id.previous_button).getLocationInWindow(button);
        container.getLocationInWindow(origin);
        // The button's window position minus the container's gives a container-relative point 5 px
        // inside the button's top-left corner; a long drag from there must leave the player in
        // normal mode.
        drag(button[0] - origin[0] + 5, button[1] - origin[1] + 5, button[0] - origin[0] + 5, container.getHeight() - 10);
        assertEquals(ScreenMode.Normal, container.mCurrentScreenMode);

        view(R.id.toggle_full_button).performClick();
        assertEquals(ScreenMode.FullScreen, container.mCurrentScreenMode);
        // In full screen the same long downward drag is ignored, and the full-screen system UI
        // flag stays set.
        drag(100, 50, 100, container.getHeight() - 10);
        assertEquals(ScreenMode.FullScreen, container.mCurrentScreenMode);
        assertEquals(0, player.getTop());
        assertTrue((container.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    }
}
