package vn.com.teltazo;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

import vn.com.teltazo.core.player.PlayerState;
import vn.com.teltazo.core.player.ScreenMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ControlViewTest extends AppHarness {

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * Returns the drawable resource the play button's background was created from, so the icon can
     * be compared with R.drawable ids.
     */
    private int playButtonArt() {
        return shadowOf(view(R.id.play_button).getBackground()).getCreatedFromResId();
    }

    private String lastHit() {
        java.util.List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
        // Takes the newest message logged under the tag Tracker; with no such message get(-1)
        // throws, so call it only after a tracked action.
        return hits.get(hits.size() - 1).msg;
    }

    @Test
    public void playButtonPausesAndResumesThePlayer() throws Exception {
        playAndWait("?video_id=v2");
        // Reports 1 s of play before the first tap, which then pauses.
        player.didPlayTime(1000);
        idle();
        VideoView ownPlayer = view(R.id.video_fly_view);

        click(R.id.play_button);
        assertEquals(PlayerState.Paused, container.mCurrentPlayerState);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(ownPlayer).getCurrentVideoState());
        // Paused shows ic_play, playing shows ic_pause, and each tap sends a tracker hit naming
        // the action, with the video id v2 as label.
        assertEquals(R.drawable.ic_play, playButtonArt());
        assertTrue(lastHit().contains("action=pause"));
        assertTrue(lastHit().contains("label=v2"));

        click(R.id.play_button);
        assertEquals(PlayerState.PlayingVideo, container.mCurrentPlayerState);
        assertEquals(ShadowVideoView.START, shadowOf(ownPlayer).getCurrentVideoState());
        assertEquals(R.drawable.ic_pause, playButtonArt());
        assertTrue(lastHit().contains("action=play"));
    }

    @Test
    public void previousAndNextAskTheDetailPage() throws Exception {
        playAndWait("?video_id=v2");
        // Previous on the first video played asks the page for a URL with v2's own id, while after
        // yt1 it calls playPreviousVideo with the id played before, 'v2'.
        click(R.id.previous_button);
        assertTrue(lastUrl(R.id.hybrid_web_view).contains("video_id=v2"));

        click(R.id.next_button);
        assertEquals("javascript:playNextVideo(1);", lastUrl(R.id.hybrid_web_view));

        playAndWait("?video_id=yt1");
        click(R.id.previous_button);
        assertEquals("javascript:playPreviousVideo('v2');", lastUrl(R.id.hybrid_web_view));
    }

    @Test
    public void repeatCyclesByPlayerMode() throws Exception {
        playAndWait("?video_id=v2");
        // A single video cycles repeat 0, 2, 0; a playlist starts at 1 and cycles 1, 2, 0, 1.
        assertEquals(0, container.repeatVideo);
        click(R.id.repeat_button);
        assertEquals(2, container.repeatVideo);
        click(R.id.repeat_button);
        assertEquals(0, container.repeatVideo);

        playAndWait("?video_id=yt1");
        playAndWait("?playlist_id=pl1");
        assertEquals(1, container.repeatVideo);
        click(R.id.repeat_button);
        assertEquals(2, container.repeatVideo);
        click(R.id.repeat_button);
        assertEquals(0, container.repeatVideo);
        click(R.id.repeat_button);
        assertEquals(1, container.repeatVideo);
    }

    @Test
    public void shuffleFlipsAndTellsTheDetailPage() throws Exception {
        playAndWait("?video_id=v2");
        // Shuffle is hidden for a single video and shown once a playlist plays.
        assertEquals(View.GONE, view(R.id.shuffle_button).getVisibility());
        playAndWait("?video_id=yt1");
        playAndWait("?playlist_id=pl1");
        assertEquals(View.VISIBLE, view(R.id.shuffle_button).getVisibility());

        click(R.id.shuffle_button);
        assertTrue(container.shuffleVideo);
        assertEquals("javascript:shuffle(1);", lastUrl(R.id.hybrid_web_view));
        // The loading view shows at once and is gone after 1000 ms of looper time.
        assertEquals(View.VISIBLE, view(R.id.loading_view).getVisibility());
        idleFor(1000);
        assertEquals(View.GONE, view(R.id.loading_view).getVisibility());

        click(R.id.shuffle_button);
        assertEquals("javascript:shuffle(0);", lastUrl(R.id.hybrid_web_view));
    }

    @Test
    public void draggingTheSeekBarSeeksOnRelease() throws Exception {
        playAndWait("?video_id=v2");
        SeekBar seek = view(R.id.seek_video);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seek).getOnSeekBarChangeListener();
        // While the bar is dragged the label follows the thumb, 45000 ms of the 01:30 total giving
        // 00:45 / 01:30, and a play time reported meanwhile does not overwrite it.
        listener.onStartTrackingTouch(seek);
        listener.onProgressChanged(seek, 45000, true);
        assertEquals("00:45 / 01:30", text(R.id.playing_label));
        player.didPlayTime(1000);
        idle();
        assertEquals("00:45 / 01:30", text(R.id.playing_label));

        // Only the release seeks the VideoView to 45000 ms; the next reported time, 46000, takes
        // the label back over.
        listener.onStopTrackingTouch(seek);
        assertEquals(45000, ((VideoView) view(R.id.video_fly_view)).getCurrentPosition());
        player.didPlayTime(46000);
        idle();
        assertEquals("00:46 / 01:30", text(R.id.playing_label));
    }

    @Test
    public void fullScreenTurnsTheScreenAndComesBack() throws Exception {
        playAndWait("?video_id=v2");
        click(R.id.toggle_full_button);
        assertEquals(ScreenMode.FullScreen, container.mCurrentScreenMode);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().height);
        assertEquals(View.INVISIBLE, view(R.id.detail_view).getVisibility());

        // configurationChange plays the rotation the requested orientation asks for, so the next
        // toggle runs from a landscape configuration.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        click(R.id.toggle_full_button);
        assertEquals(ScreenMode.Normal, container.mCurrentScreenMode);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, view(R.id.detail_view).getVisibility());

        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        click(R.id.toggle_full_button);
        assertEquals(ScreenMode.FullScreen, container.mCurrentScreenMode);
        controller.configurationChange(landscape);
        // Back in FullScreen reaches the container through HybridActivity.onBackPressed and brings
        // the mode back to Normal.
        activity.onBackPressed();
        assertEquals(ScreenMode.Normal, container.mCurrentScreenMode);
    }

    /**
     * Native graphics mode really draws the bitmap's pixels, so at least one pixel with nonzero
     * alpha shows that the full-screen icon was painted; the other four buttons need only a
     * drawable of positive intrinsic width.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconsDrawFromTheIconFontUnderNativeGraphics() throws Exception {
        playAndWait("?video_id=v1");
        player.reloadAllControls();
        Bitmap full = ((BitmapDrawable) ((ImageButton) view(R.id.toggle_full_button)).getDrawable()).getBitmap();
        int drawn = 0;
        for (int x = 0; x < full.getWidth(); x++) {
            for (int y = 0; y < full.getHeight(); y++) {
                drawn += Color.alpha(full.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        assertTrue(drawn > 0);
        for (int id : new int[]{R.id.minimize_button, R.id.repeat_button, R.id.shuffle_button, R.id.select_subtitle_button}) {
            assertTrue(((ImageButton) view(id)).getDrawable().getIntrinsicWidth() > 0);
        }
    }

    @Test
    public void controlsShowOnATapAndHideByThemselves() throws Exception {
        playAndWait("?video_id=v2");
        click(R.id.toggle_control_button);
        assertEquals(View.VISIBLE, view(R.id.playback_control).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.bottom_control).getVisibility());
        // A real sleep of 3500 ms, not looper time, passes before the idle that runs the hide; the
        // playback controls become INVISIBLE while the bottom bar becomes GONE.
        Thread.sleep(3500);
        idle();
        assertEquals(View.INVISIBLE, view(R.id.playback_control).getVisibility());
        assertEquals(View.GONE, view(R.id.bottom_control).getVisibility());
    }
}
