/*
 * Checks start-up and playback end to end against the harness server: the start page, recovery
 * after a load error, own-player and YouTube playback with their caching, playlist mode, unknown
 * ids, and key handling. Playback tests go through the harness's play helpers and then read the
 * container's state fields, the views' visibility and the last URL each web view loaded. The cache
 * tests edit a cached VideoObject and play the same id again, so a changed title on screen proves
 * the second play read the cache and not the server.
 */
package vn.com.teltazo;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import vn.com.teltazo.app.MainApplication;
import vn.com.teltazo.core.datamodel.VideoObject;
import vn.com.teltazo.core.player.PlaybackState;
import vn.com.teltazo.core.player.PlayerMode;
import vn.com.teltazo.core.player.PlayerState;
import vn.com.teltazo.core.player.ScreenMode;
import vn.com.teltazo.core.player.TeltaZoView;
import vn.com.teltazo.core.player.YoutubeView;
import vn.com.teltazo.core.utils.TeltaZoCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppHarness {

    @Test
    public void startLoadsTheServerStartPageInNormalMode() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals("http://localhost:8080/", lastUrl(R.id.hybrid_web_view));
        assertEquals(ScreenMode.Normal, container.mCurrentScreenMode);
        // The application has stored this flag as the string "false" by the time the start page is
        // shown.
        assertEquals("false", vn.com.teltazo.core.app.UserSingleton.getInstance().getValue("AudienceNetworkLoaded"));
    }

    @Test
    public void pageThatFailedOnceHidesItsLoadingViewWhenItLoads() {
        WebViewClient client = shadowOf(page).getWebViewClient();
        // After a connection error, the first finished load is not enough to hide the loading
        // view; the second one is.
        client.onReceivedError(page, WebViewClient.ERROR_CONNECT, "refused", "http://localhost:8080/");
        client.onPageFinished(page, "http://localhost:8080/");
        assertEquals(View.VISIBLE, view(R.id.loading_view).getVisibility());
        client.onPageFinished(page, "http://localhost:8080/");
        assertEquals(View.GONE, view(R.id.loading_view).getVisibility());
    }

    @Test
    public void playLinkFetchesAnUncachedVideoAndStartsTheOwnPlayer() throws Exception {
        playAndWait("?video_id=v2");
        assertEquals("Phố cổ Hội An", text(R.id.video_title));
        // The own player plays an mp4 path from the server, while the YouTube view stays gone.
        assertEquals("http://localhost:8080/media/v2.mp4", videoPath());
        assertEquals(View.VISIBLE, view(R.id.video_fly_view).getVisibility());
        assertEquals(View.GONE, view(R.id.youtube_view).getVisibility());
        assertEquals(90000, ((android.widget.SeekBar) view(R.id.seek_video)).getMax());
        assertTrue(lastUrl(R.id.hybrid_web_view).startsWith("http://localhost:8080/player_detail?"));
        assertTrue(lastUrl(R.id.hybrid_web_view).contains("&video_id=v2"));
        // The fetched video is written to the cache under its id, so the title read back matches
        // the one on screen.
        VideoObject cached = (VideoObject) TeltaZoCache.getInstance().readObject(VideoObject.class, "v2", "VideoObject");
        assertEquals("Phố cổ Hội An", cached.title);

        cached.title = "Cached title";
        TeltaZoCache.getInstance().writeObject(cached, "v2", "VideoObject");
        Thread.sleep(1000);
        play("?video_id=v2");
        // The edited title appears, so the second play used the cache instead of fetching again.
        assertEquals("Cached title", text(R.id.video_title));
    }

    @Test
    public void youtubeVideoPlaysOnTheWebPlayerAndComesFromTheCacheTheSecondTime() throws Exception {
        playAndWait("?video_id=yt1");
        assertEquals(View.VISIBLE, view(R.id.youtube_view).getVisibility());
        assertEquals(View.GONE, view(R.id.video_fly_view).getVisibility());
        // The YouTube view loads the player page with the video's own id as yid, not the app's id
        // yt1.
        assertEquals("https://player.example/androidplayer?yid=Yt1Sample01", lastUrl(R.id.youtube_view));

        VideoObject cached = (VideoObject) TeltaZoCache.getInstance().readObject(VideoObject.class, "yt1", "VideoObject");
        cached.title = "Cached title";
        TeltaZoCache.getInstance().writeObject(cached, "yt1", "VideoObject");
        play("?video_id=yt1");
        assertEquals("Cached title", text(R.id.video_title));
    }

    @Test
    public void youtubePlayerStartsWhereAskedFollowsThePageAndAnswersOnlyItsOwnHost() throws Exception {
        // video_position is given in milliseconds: 30000 becomes onSeekTo(30) once the player
        // reports ready with a duration of 200.
        playAndWait("?video_id=yt1&video_position=30000");
        YoutubeView youtube = view(R.id.youtube_view);
        youtube.playerViewDidBecomeReady(200);
        idle();
        assertEquals("javascript:onSeekTo(30);", lastUrl(R.id.youtube_view));
        youtube.playerViewDidChangeToState(PlaybackState.PLAYING.ordinal());
        // 42.5 becomes 42000, so the fraction of a second is dropped before the conversion to
        // milliseconds.
        youtube.playerViewDidPlayTime(42.5f);
        assertEquals(42000, youtube.getCurrentPosition());
        youtube.playerViewDidChangeToState(PlaybackState.PAUSED.ordinal());
        assertFalse(youtube.isPlaying());

        final List<String> answers = new ArrayList<>();
        HttpAuthHandler handler = new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        WebViewClient client = shadowOf(youtube).getWebViewClient();
        // The auth request is cancelled for any other host and proceeds only for the player's
        // host, recorded in that order.
        client.onReceivedHttpAuthRequest(youtube, handler, "other.example", "");
        client.onReceivedHttpAuthRequest(youtube, handler, "player.example", "");
        assertEquals(Arrays.asList("cancel", "proceed"), answers);
    }

    @Test
    public void seekingBackFromTheEndOfAYoutubeVideoStopsReportingItsEnd() throws Exception {
        link("auto_play", "{\"data\":\"1\"}");
        playAndWait("?video_id=yt1");
        YoutubeView youtube = view(R.id.youtube_view);
        youtube.playerViewDidBecomeReady(200);
        youtube.playerViewDidChangeToState(PlaybackState.PLAYING.ordinal());
        // Position 198 of a duration of 200 already counts as the end, which with auto-play on
        // sends playNextVideo(0) to the page.
        youtube.playerViewDidPlayTime(198);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lastUrl(R.id.hybrid_web_view).equals("javascript:playNextVideo(0);");
            }
        });
        // Seeking back to 50 clears the end state; after 5.5 s with the page moved to about:blank,
        // no second playNextVideo call has replaced it.
        youtube.playerViewDidPlayTime(50);
        page.loadUrl("about:blank");
        Thread.sleep(5500);
        idle();
        assertEquals("about:blank", lastUrl(R.id.hybrid_web_view));
    }

    @Test
    public void playlistLinkPlaysItsFirstVideoInListModeRepeatingAll() throws Exception {
        // A playlist id starts its first video, sets list mode and a repeatVideo value of 1.
        playAndWait("?playlist_id=pl1");
        assertEquals("Phố cổ Hội An", text(R.id.video_title));
        assertEquals(PlayerMode.List, container.mCurrentPlayerMode);
        assertEquals(1, container.repeatVideo);
        assertTrue(lastUrl(R.id.hybrid_web_view).contains("&playlist_id=pl1"));
    }

    @Test
    public void unknownVideoPlaysNothing() throws Exception {
        // An id the server does not know leaves no video path, an empty title and nothing in the
        // cache.
        play("?video_id=nothing");
        Thread.sleep(500);
        idle();
        assertNull(videoPath());
        assertEquals("", text(R.id.video_title));
        assertTrue(TeltaZoCache.getInstance().readObject(VideoObject.class, "nothing", "VideoObject") == null);
    }

    @Test
    public void backMinimizesTheNormalPlayerAndMediaKeysReachThePlayer() throws Exception {
        playAndWait("?video_id=v2");
        // Reporting a play time first puts the container in a playing state that the pause key can
        // change.
        container.didPlayTime(1000);
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_PAUSE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
        assertEquals(PlayerState.Paused, container.mCurrentPlayerState);
        activity.onKeyDown(KeyEvent.KEYCODE_MEDIA_NEXT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        idle();
        // The media-next key asks the page for the next video with argument 1, unlike the 0 sent
        // when a video ends.
        assertEquals("javascript:playNextVideo(1);", lastUrl(R.id.hybrid_web_view));

        // The first back press minimizes the normal-mode player; only the second one finishes the
        // activity.
        activity.onBackPressed();
        idleFor(1000);
        assertEquals(ScreenMode.Minimize, container.mCurrentScreenMode);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
