/*
 * Checks the SRT parser, the timestamp reader and the manager that puts the current cue into a
 * label. The download helper starts the harness server, asks FormatSRT to fetch the track and
 * polls until its loaded flag is set. The manager test instead polls until the label shows text.
 */
package vn.com.teltazo.core.caption;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import vn.com.teltazo.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class CaptionTest {

    static final String SRT = "http://localhost:8080/subtitles/v1.vi.srt";

    private FormatSRT download() throws Exception {
        AppHarness.startServer();
        FormatSRT srt = FormatSRT.newInstanceFromUrl(SRT, "srt");
        // Up to 500 rounds of 20 ms, about 10 s, idling the main looper each time so the finished
        // download is processed.
        for (int i = 0; i < 500 && !srt.loaded; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return srt;
    }

    @Test
    public void srtCuesFollowTheirTimestamps() throws Exception {
        FormatSRT srt = download();
        // The first cue runs from 1000 to 4000 ms and includes its end; 4500 falls in a gap, and
        // 8500 is the last millisecond of the cue with index 2.
        assertEquals("Xin chào", srt.subtitleForPosition(1000).content);
        assertEquals(4000, srt.subtitleForPosition(4000).endTime);
        assertNull(srt.subtitleForPosition(4500));
        assertEquals(2, srt.subtitleForPosition(8500).index);
        assertEquals("Chào mừng đến với TeltaZo", srt.contentForPosition(5000));
        assertNull(srt.subtitleForPosition(8501));

        // Text fed in directly: a bad end time gives -1 while the start time still parses, and
        // several text lines are joined with a newline.
        srt.finishDownload("1\n00:00:01,000 --> 00:00:0x,000\nA\nB\n");
        assertEquals(1000, srt.subtitles.get(0).startTime);
        assertEquals(-1, srt.subtitles.get(0).endTime);
        assertEquals("A\nB", srt.contentForIndex(0));
    }

    @Test
    public void timeReadsTheSrtFormat() {
        // 1 min, 2 s and 500 ms give 60000 + 2000 + 500 = 62500.
        assertEquals(62500, new Time("hh:mm:ss,ms", "00:01:02,500").mseconds);
        assertEquals(3723004, new Time("hh:mm:ss,ms", "01:02:03,004").mseconds);
        // Too few fields, letters in place of digits, or a dot before the milliseconds each throw.
        for (String bad : new String[]{"01:02", "aa:01:02,500", "00:01:02.500"}) {
            try {
                new Time("hh:mm:ss,ms", bad);
                fail(bad);
            } catch (RuntimeException expected) {
            }
        }
    }

    @Test
    public void subtitleManagerShowsTheCueForThePosition() throws Exception {
        TextView label = new TextView(RuntimeEnvironment.getApplication());
        SubtitleManager manager = new SubtitleManager(label);
        AppHarness.startServer();
        manager.setSubtitleUrl(SRT, "srt");
        for (int i = 0; i < 500 && label.getText().length() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            // The position is set again on every round because the label stays empty until the
            // track has loaded.
            manager.setPosition(2000);
        }
        assertEquals("Xin chào", label.getText().toString());
        manager.setPosition(4500);
        assertEquals("", label.getText().toString());
        manager.setPosition(2000);
        assertEquals("Xin chào", label.getText().toString());
        manager.setPosition(6000);
        assertEquals("Chào mừng đến với TeltaZo", label.getText().toString());
        // A null type drops the track, so any position then clears the label.
        manager.setSubtitleUrl(SRT, null);
        manager.setPosition(2000);
        assertEquals("", label.getText().toString());
    }
}
