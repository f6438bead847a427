/*
 * Checks the analytics calls by reading what they log under the "Tracker" tag, and checks the
 * advertising-id lookup, which finds no Play services here and reports failure. lastHit takes the
 * newest entry under that tag and fails with an index error if there is none.
 */
package vn.com.teltazo.app;

import android.os.AsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    private String lastHit() {
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
        return hits.get(hits.size() - 1).msg;
    }

    @Test
    public void analyticsHitsReachTheTracker() {
        MainApplication.sendGA("Video", "seek end", "v1", 42L);
        assertTrue(lastHit().contains("category=Video"));
        assertTrue(lastHit().contains("action=seek end"));
        assertTrue(lastHit().contains("label=v1"));
        assertTrue(lastHit().contains("value=42"));
        assertTrue(lastHit().contains("type=event"));

        // A null label and value leave both fields out of the hit.
        MainApplication.sendGA("Video", "pause", null, null);
        assertFalse(lastHit().contains("label="));
        assertFalse(lastHit().contains("value="));

        MainApplication.sendGAScreen("Category", "Du lịch");
        assertTrue(lastHit().contains("type=screenview"));
        // A screen hit joins its two arguments with " - ".
        assertTrue(lastHit().contains("screen=Category - Du lịch"));
    }

    @Test
    public void advertisingIdLookupFindsNoPlayServicesAndGivesNoId() throws Exception {
        final boolean[] answer = new boolean[2];
        final String[] id = {"unset"};
        new GetGAIDTask(RuntimeEnvironment.getApplication(), new GetGAIDTask.GAIDListener() {
            @Override
            public void finishLoadGAID(boolean success, String ga_id) {
                answer[0] = true;
                answer[1] = success;
                id[0] = ga_id;
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Polls up to 200 times at 20 ms, about 4 s, idling the main looper so a result posted
        // there reaches the listener.
        for (int i = 0; i < 200 && !answer[0]; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(answer[0]);
        assertFalse(answer[1]);
        assertNull(id[0]);
        // After the failed lookup, the preference "ads_id" holds an empty string.
        assertEquals("", vn.com.teltazo.core.utils.Utils.getPrefString("ads_id"));
    }
}
