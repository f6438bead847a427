package vn.com.teltazo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import java.util.concurrent.Callable;

import vn.com.teltazo.core.datamodel.VideoObject;
import vn.com.teltazo.core.player.ScreenMode;
import vn.com.teltazo.core.utils.TeltaZoCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppHarness {

    private ViewGroup ads() {
        return view(R.id.ima_ad_container);
    }

    private int contentState() {
        return shadowOf((VideoView) view(R.id.video_fly_view)).getCurrentVideoState();
    }

    private void contentEnds() {
        shadowOf((VideoView) view(R.id.video_fly_view)).getOnCompletionListener().onCompletion(null);
    }

    /**
     * Advances looper time by millis, not to an absolute position, then sleeps for real so work on
     * other threads can post back, and the last idle runs what was posted.
     */
    private void adPlaysTo(long millis) throws Exception {
        idleFor(millis);
        Thread.sleep(400);
        idle();
    }

    @Test
    public void preRollPlaysBeforeTheContent() throws Exception {
        // Starting from the minimized player checks that playing brings the screen mode back to
        // Normal.
        container.minimize();
        idleFor(1000);
        playAndWait("?video_id=v1");
        idleFor(200);
        assertEquals(View.VISIBLE, ads().getVisibility());
        assertEquals(1, ads().getChildCount());
        // No path is handed to the VideoView while the pre-roll shows.
        assertNull(videoPath());
        assertEquals(ScreenMode.Normal, container.mCurrentScreenMode);

        // 10500 ms of looper time is enough for the ad to end, after which the ad container is
        // emptied and hidden and the content starts.
        idleFor(10500);
        assertEquals(View.GONE, ads().getVisibility());
        assertEquals(0, ads().getChildCount());
        assertEquals("http://localhost:8080/media/v1.mp4", videoPath());
        assertEquals(ShadowVideoView.START, contentState());
    }

    @Test
    public void contentStartsWhenThePreRollFailsToLoad() throws Exception {
        playAndWait("?video_id=v3");
        idleFor(300);
        assertEquals("http://localhost:8080/media/v3.mp4", videoPath());
        assertEquals(0, ads().getChildCount());
    }

    @Test
    public void skippableAdCountsDownThenSkips() throws Exception {
        playAndWait("?video_id=v1");
        idleFor(200);
        final Button skip = ads().findViewById(R.id.ad_skip_button);
        // Looper time totals 200 plus 2000 ms when the label reads Skip in 3 s; 4000 ms later it
        // reads SKIP and the button is enabled.
        adPlaysTo(2000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return skip.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Skip in 3 s", skip.getText().toString());
        assertFalse(skip.isEnabled());

        adPlaysTo(4000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return skip.getText().toString().equals("SKIP");
            }
        });
        assertTrue(skip.isEnabled());
        skip.performClick();
        idleFor(200);
        assertEquals(0, ads().getChildCount());
        assertEquals("http://localhost:8080/media/v1.mp4", videoPath());
    }

    @Test
    public void midRollPausesTheContentOncePerSlot() throws Exception {
        playAndWait("?video_id=v1");
        idleFor(10500);
        assertEquals(ShadowVideoView.START, contentState());

        // Reporting 30000 ms of play reaches the mid-roll slot, which pauses the content; the same
        // report again after the ad shows nothing.
        player.didPlayTime(30000);
        idleFor(200);
        assertEquals(ShadowVideoView.PAUSE, contentState());
        assertEquals(1, ads().getChildCount());
        idleFor(10500);
        assertEquals(0, ads().getChildCount());
        assertEquals(ShadowVideoView.START, contentState());

        player.didPlayTime(30000);
        idleFor(200);
        assertEquals(0, ads().getChildCount());
        assertEquals(ShadowVideoView.START, contentState());
    }

    @Test
    public void youtubeVideoAfterOneWithMidRollsShowsNoMidRoll() throws Exception {
        playAndWait("?video_id=v1");
        idleFor(10500);
        // After v1, yt1 reaching 30000 ms shows no ad, so v1's mid-roll slot does not carry over.
        playAndWait("?video_id=yt1");
        player.didPlayTime(30000);
        idleFor(200);
        assertEquals(0, ads().getChildCount());
    }

    @Test
    public void postRollFollowsTheEndThenTheNextVideoIsAskedFor() throws Exception {
        // Turns auto play on; with it the page is asked to play the next video once the post-roll
        // ends, and the content stays paused.
        link("auto_play", "{\"data\":\"1\"}");
        playAndWait("?video_id=v1");
        idleFor(10500);
        contentEnds();
        idleFor(200);
        assertEquals(1, ads().getChildCount());
        idleFor(10500);
        assertEquals(0, ads().getChildCount());
        assertEquals(ShadowVideoView.PAUSE, contentState());
        assertEquals("javascript:playNextVideo(0);", lastUrl(R.id.hybrid_web_view));

        // v2 ending with only an idle and no ad time still leaves playNextVideo(0) as the page's
        // last URL.
        playAndWait("?video_id=v2");
        contentEnds();
        idle();
        assertEquals("javascript:playNextVideo(0);", lastUrl(R.id.hybrid_web_view));
    }

    @Test
    public void cachedVideoWithoutAdsStartsAtOnce() throws Exception {
        playAndWait("?video_id=v2");
        // The cached copy is edited to have no ads and a distinct title, then written back under
        // the same key and name.
        VideoObject cached = (VideoObject) TeltaZoCache.getInstance().readObject(VideoObject.class, "v2", "VideoObject");
        cached.ads = null;
        cached.title = "Không quảng cáo";
        TeltaZoCache.getInstance().writeObject(cached, "v2", "VideoObject");
        // play without waiting: the distinct title and the started content show after one idle, so
        // the cached object is what plays.
        play("?video_id=v2");
        assertEquals("Không quảng cáo", text(R.id.video_title));
        assertEquals(ShadowVideoView.START, contentState());
    }
}
