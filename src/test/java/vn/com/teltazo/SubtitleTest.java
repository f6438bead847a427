/*
 * Covers the subtitle popup, cue display, button visibility, the loading state after a video
 * switch, and teardown on destroy. The helpers open the popup from the subtitle button, pick a row
 * and a size and apply them, or report play positions to the harness player. Each helper idles
 * afterwards so posted UI updates land before the assertions.
 */
package vn.com.teltazo;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.concurrent.Callable;

import vn.com.teltazo.core.player.PlayerState;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SubtitleTest extends AppHarness {

    private Dialog openSubtitlePopup() {
        view(R.id.select_subtitle_button).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private void pick(Dialog popup, int row, int textSize) {
        shadowOf((ListView) popup.findViewById(R.id.list_data)).performItemClick(row);
        SeekBar size = popup.findViewById(R.id.subtitle_text_size_slider);
        // The listener is called directly with fromUser true, so the popup treats the value as a
        // user choice.
        shadowOf(size).getOnSeekBarChangeListener().onProgressChanged(size, textSize, true);
        popup.findViewById(R.id.apply_button).performClick();
        idle();
    }

    private void playTo(int millis) {
        player.didPlayTime(millis);
        idle();
    }

    @Test
    public void pickedTrackShowsTheCueOfThePositionInThePickedSize() throws Exception {
        playAndWait("?video_id=v1");
        // v1 shows an ad first; after 11 s the own player has started, as the destroy test below
        // also checks.
        idleFor(11000);
        assertEquals(View.VISIBLE, view(R.id.select_subtitle_button).getVisibility());
        // An index of -1 means no track is selected.
        assertEquals(-1, container.mCurrentSubtitleIndex);

        Dialog popup = openSubtitlePopup();
        ListView tracks = popup.findViewById(R.id.list_data);
        assertEquals("Tắt", tracks.getItemAtPosition(0));
        assertEquals("Tiếng Việt", tracks.getItemAtPosition(1));
        // Row 0 turns subtitles off and is checked while the index is -1; picking row 1 gives
        // index 0, one less than the row.
        assertEquals(0, tracks.getCheckedItemPosition());
        pick(popup, 1, 2);
        assertEquals(0, container.mCurrentSubtitleIndex);

        final TextView subtitle = view(R.id.subtitle_label);
        // The track downloads in the background, so the position is reported again until the first
        // cue appears.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                playTo(2000);
                return subtitle.getText().toString().equals("Xin chào");
            }
        });
        assertEquals(View.VISIBLE, view(R.id.subtitle_layout).getVisibility());
        // Slider value 2 yields a 22 sp label, converted to pixels with the scaled density.
        assertEquals(22 * activity.getResources().getDisplayMetrics().scaledDensity, subtitle.getTextSize(), 0.5f);
        playTo(6000);
        assertEquals("Chào mừng đến với TeltaZo", subtitle.getText().toString());
        // 4500 ms falls between the end of the first cue and the next cue, so the label clears;
        // jumping forward again restores the cue.
        playTo(4500);
        assertEquals("", subtitle.getText().toString());
        playTo(6000);
        assertEquals("Chào mừng đến với TeltaZo", subtitle.getText().toString());

        // Choosing the off row with size 0 sets the index back to -1, and later positions show
        // nothing.
        pick(openSubtitlePopup(), 0, 0);
        assertEquals(-1, container.mCurrentSubtitleIndex);
        playTo(2000);
        assertEquals("", subtitle.getText().toString());
    }

    @Test
    public void videoWithoutTracksHidesTheSubtitleButton() throws Exception {
        playAndWait("?video_id=v1");
        assertEquals(View.VISIBLE, view(R.id.select_subtitle_button).getVisibility());
        // v2 has no tracks, so switching to it hides both the button and the subtitle layout.
        playAndWait("?video_id=v2");
        assertEquals(View.GONE, view(R.id.select_subtitle_button).getVisibility());
        assertEquals(View.GONE, view(R.id.subtitle_layout).getVisibility());
    }

    @Test
    public void newVideoShowsTheLoadingStateUntilItPlays() throws Exception {
        playAndWait("?video_id=v2");
        container.didPlayTime(1000);
        playAndWait("?video_id=yt1");
        // After a switch, the state stays LoadingVideo until the first play time is reported.
        assertEquals(PlayerState.LoadingVideo, container.mCurrentPlayerState);
        playTo(1000);
        assertEquals(PlayerState.PlayingVideo, container.mCurrentPlayerState);
    }

    @Test
    public void destroyingTheActivityStopsThePlayerAndDropsTheAd() throws Exception {
        playAndWait("?video_id=v1");
        idleFor(200);
        // 200 ms in, the ad view has been added to its container; destroy removes it and stops the
        // own player.
        assertEquals(1, ((android.view.ViewGroup) view(R.id.ima_ad_container)).getChildCount());
        idleFor(11000);
        VideoView ownPlayer = view(R.id.video_fly_view);
        assertEquals(ShadowVideoView.START, shadowOf(ownPlayer).getCurrentVideoState());
        controller.pause().stop().destroy();
        assertEquals(ShadowVideoView.STOP, shadowOf(ownPlayer).getCurrentVideoState());
        assertEquals(0, ((android.view.ViewGroup) view(R.id.ima_ad_container)).getChildCount());
    }
}
