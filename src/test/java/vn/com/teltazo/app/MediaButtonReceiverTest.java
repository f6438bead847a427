/*
 * Broadcasts five media-button intents to the application and counts what the receiver logs under
 * "TestApp". Only releases of the next, previous and headset-hook keys produce a line, in
 * broadcast order.
 */
package vn.com.teltazo.app;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MediaButtonReceiverTest {

    @Test
    public void mediaButtonReceiverLogsNextPreviousAndHookOnRelease() {
        // Each row is an action and a key code; the press of next and the release of volume up
        // must log nothing.
        int[][] events = {
                {KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT},
                {KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS},
                {KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK},
                {KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT},
                {KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP},
        };
        for (int[] event : events) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(event[0], event[1]));
            RuntimeEnvironment.getApplication().sendBroadcast(intent);
        }
        // Broadcasts are delivered on the main looper, so it is idled before the log is read.
        ShadowLooper.idleMainLooper();
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("TestApp");
        assertEquals(3, logged.size());
        assertEquals("Next Pressed", logged.get(0).msg);
        assertEquals("Previous pressed", logged.get(1).msg);
        assertEquals("Head Set Hook pressed", logged.get(2).msg);
    }
}
