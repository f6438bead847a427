/*
 * Feeds hybrid links, each an action plus JSON, into the detail page through the inherited
 * harness. Each test then checks one result: the script the page is asked to run, the share
 * chooser that starts, the auto-play setting that is stored, or no effect for malformed data. The
 * auto-play test ties the stored flag to what the YouTube player does when it reports the end of a
 * video.
 */
package vn.com.teltazo;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import vn.com.teltazo.core.app.UserSingleton;
import vn.com.teltazo.core.player.PlaybackState;
import vn.com.teltazo.core.player.ScreenMode;
import vn.com.teltazo.core.player.YoutubeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class HybridLinkTest extends AppHarness {

    @Test
    public void showMinimizesThePlayerAndOpensTheItemOnThePage() throws Exception {
        playAndWait("?video_id=v2");
        // Each item type maps to its own page function; the category form also passes the title as
        // a second argument.
        link("show", "{\"item_type\":\"CHANNEL\",\"item_id\":\"c1\"}");
        assertEquals("javascript:openChannel('c1');", lastUrl(R.id.hybrid_web_view));
        // Minimizing runs as an animation, so the mode is read only after a second of idling.
        idleFor(1000);
        assertEquals(ScreenMode.Minimize, container.mCurrentScreenMode);
        assertEquals(View.INVISIBLE, view(R.id.detail_view).getVisibility());

        link("show", "{\"item_type\":\"CATEGORY\",\"item_id\":\"7\",\"item_title\":\"Du lịch\"}");
        assertEquals("javascript:openCategory('7', 'Du lịch');", lastUrl(R.id.hybrid_web_view));
        link("show", "{\"item_type\":\"GENRE\",\"item_id\":\"g2\"}");
        assertEquals("javascript:openGenre('g2');", lastUrl(R.id.hybrid_web_view));
    }

    @Test
    public void shareOpensTheShareSheetWithTheVideoLink() throws Exception {
        link("share", "{\"item_id\":\"v1\"}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, whose text is the video link built from
        // item_id.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://clipsite.example/_videov1.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void autoPlayDecidesWhetherTheEndOfAYoutubeVideoAsksForTheNext() throws Exception {
        // Data "1" stores "true" and data "0" stores "false" under the key that is read when a
        // video ends.
        link("auto_play", "{\"data\":\"1\"}");
        assertEquals("true", UserSingleton.getInstance().getValue("KeyAutoPlay"));
        playAndWait("?video_id=yt1");
        YoutubeView youtube = view(R.id.youtube_view);
        // An ENDED state with auto-play on asks the page to play the next video.
        youtube.playerViewDidChangeToState(PlaybackState.ENDED.ordinal());
        idle();
        assertEquals("javascript:playNextVideo(0);", lastUrl(R.id.hybrid_web_view));

        link("auto_play", "{\"data\":\"0\"}");
        assertEquals("false", UserSingleton.getInstance().getValue("KeyAutoPlay"));
        playAndWait("?video_id=v2");
        playAndWait("?video_id=yt1");
        youtube.playerViewDidChangeToState(PlaybackState.ENDED.ordinal());
        idle();
        // With auto-play off no script is sent, so the last load is still a page address rather
        // than a javascript call.
        assertFalse(lastUrl(R.id.hybrid_web_view).startsWith("javascript:"));
    }

    @Test
    public void linkThatDoesNotParseDoesNothing() throws Exception {
        // Called directly with data that is not JSON; the page keeps its start address, so the
        // parse failure neither throws nor loads anything.
        page.onHybridLink("play", "not json");
        idle();
        assertEquals("http://localhost:8080/", lastUrl(R.id.hybrid_web_view));
    }
}
