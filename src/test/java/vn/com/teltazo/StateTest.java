/*
 * Checks that the detail page and the YouTube player survive activity recreation, and that an
 * orientation change keeps the same activity instance. Both tests start yt1 first and compare the
 * detail page address before and after.
 */
package vn.com.teltazo;

import android.content.res.Configuration;
import android.webkit.WebView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StateTest extends AppHarness {

    @Test
    public void recreatingKeepsTheDetailPageAndTheYoutubePlayer() throws Exception {
        playAndWait("?video_id=yt1");
        String detail = lastUrl(R.id.hybrid_web_view);
        assertTrue(detail.contains("video_id=yt1"));
        // what a real WebView does as it loads a page
        shadowOf((WebView) view(R.id.hybrid_web_view)).pushEntryToHistory(detail);
        shadowOf((WebView) view(R.id.youtube_view)).pushEntryToHistory(lastUrl(R.id.youtube_view));

        // recreate builds a new activity, so the activity field is pointed at it before any view
        // is read again.
        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals(detail, lastUrl(R.id.hybrid_web_view));
        assertEquals("https://player.example/androidplayer?yid=Yt1Sample01", lastUrl(R.id.youtube_view));
    }

    @Test
    public void rotatingKeepsTheActivity() throws Exception {
        playAndWait("?video_id=yt1");
        String detail = lastUrl(R.id.hybrid_web_view);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        HybridActivity before = activity;
        controller.configurationChange(landscape);
        // The same instance means the rotation reached the existing activity without recreating
        // it, and the detail page was not reloaded.
        assertTrue(before == controller.get());
        assertEquals(detail, lastUrl(R.id.hybrid_web_view));
    }
}
