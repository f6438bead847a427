/*
 * Pins the text helpers of Utils and VBundle.clear to fixed inputs: search history, time and
 * view-count strings in Vietnamese, relative dates, YouTube ids from links, image urls with a
 * width, and version comparison. Most tests are tables of input and expected output. Search
 * history persists between calls, so its test clears it at the end.
 */
package vn.com.teltazo.core.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystem;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import vn.com.teltazo.core.datamodel.VBundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void searchHistoryIsSortedIgnoringCaseWithoutDuplicatesOrBlanks() {
        // Feeds a duplicate "banana", an empty string, a blank and a null; only three distinct
        // keywords must remain, and "Cherry" sorts after "banana" because case is ignored.
        for (String keyword : new String[]{"banana", "apple", "Cherry", "banana", "", " ", null}) {
            Utils.addSearchHistory(keyword);
        }
        assertEquals(Arrays.asList("apple", "banana", "Cherry"), Utils.getSearchHistory());
        Utils.clearSearchHistory();
        assertTrue(Utils.getSearchHistory().isEmpty());
    }

    @Test
    public void bundleClearEmptiesItsObjectsToo() {
        VBundle bundle = new VBundle();
        bundle.put("KeyResponseObject", new Object());
        bundle.clear();
        assertEquals(0, bundle.size());
        assertNull(bundle.get("KeyResponseObject"));
    }

    @Test
    public void timeTexts() {
        // 3723000 ms is 1 h 2 min 3 s, giving "1:02:03"; without hours the text is mm:ss.
        assertEquals("1:02:03", Utils.formatTime(3723000));
        // 65999 ms is 65.999 s; the fraction is dropped, giving "01:05".
        assertEquals("01:05", Utils.formatTime(65999));
        // This one takes seconds: 3725 s is 1 h 2 min 5 s.
        assertEquals("1:02:05", Utils.durationFromSecond(3725));
        assertEquals("02:05", Utils.durationFromSecond(125));
        assertEquals("01:30", Utils.durationFromMillis(90000));
        assertEquals("01:01", Utils.formatMillis(61000));
        assertEquals("1:02:03", Utils.formatMillis(3723000));
    }

    @Test
    public void viewCountTexts() {
        assertEquals("999 lượt xem", Utils.buildViewString(999));
        // 1500 shows as 1.5K and 2500000 as 2.5M; below 1000 the count shows whole.
        assertEquals("1.5K lượt xem", Utils.buildViewString(1500));
        assertEquals("2.5M lượt xem", Utils.buildViewString(2500000));
    }

    @Test
    public void relativeDateTexts() {
        long now = System.currentTimeMillis();
        // "today" is the day of Android's clock, which Robolectric keeps apart from the system's
        assertEquals("Hôm nay", Utils.relativeDateStringForDate(new Date(ShadowSystem.currentTimeMillis())));
        // 30 hours back, in milliseconds, must read as yesterday.
        assertEquals("Hôm qua", Utils.relativeDateStringForDate(new Date(now - 30 * 3600 * 1000L)));
        Calendar twoYearsBack = Calendar.getInstance();
        twoYearsBack.add(Calendar.YEAR, -2);
        assertEquals("2 năm trước", Utils.relativeDateStringForDate(twoYearsBack.getTime()));

        long seconds = now / 1000;
        long day = 86400;
        // Takes seconds here: one hour back is today.
        assertEquals("Hôm nay", Utils.getDisplayableTime(seconds - 3600));
        // Passes milliseconds where its neighbours pass seconds, and still expects yesterday.
        assertEquals("Hôm qua", Utils.getDisplayableTime(now - 30 * 3600 * 1000L));
        assertEquals("5 ngày trước", Utils.getDisplayableTime(seconds - 5 * day));
        // 100 days gives 3 months, 400 days 1 year and 800 days 2 years.
        assertEquals("3 tháng trước", Utils.getDisplayableTime(seconds - 100 * day));
        assertEquals("1 năm trước", Utils.getDisplayableTime(seconds - 400 * day));
        assertEquals("2 năm trước", Utils.getDisplayableTime(seconds - 800 * day));
        // A time one day in the future gives null.
        assertNull(Utils.getDisplayableTime(seconds + day));
    }

    @Test
    public void youtubeIdFromLinks() {
        // The id is taken from v= up to the next &, from a youtu.be path, or from an embed path up
        // to the ?; a link without an id gives "" rather than null.
        assertEquals("Yt1Sample01", Utils.extractYoutubeIdFromLink("https://www.youtube.com/watch?v=Yt1Sample01&t=3"));
        assertEquals("abc-DEF_123", Utils.extractYoutubeIdFromLink("https://youtu.be/abc-DEF_123"));
        assertEquals("xyz", Utils.extractYoutubeIdFromLink("https://www.youtube.com/embed/xyz?autoplay=1"));
        assertEquals("", Utils.extractYoutubeIdFromLink("https://www.youtube.com/"));
    }

    @Test
    public void imageUrlTakesTheWidthInItsSizeSegment() {
        String url = "http://photo.teltazo.vn/images/640/cover.jpg";
        // Only the app's own photo host gets its size segment replaced: 640 becomes 320, -1 gives
        // 240, 0 keeps the url, another host is left unchanged, and null gives null.
        assertEquals("http://photo.teltazo.vn/images/320/cover.jpg", Utils.getImageUrlFrom(url, 320));
        assertEquals("http://photo.teltazo.vn/images/240/cover.jpg", Utils.getImageUrlFrom(url, -1));
        assertEquals(url, Utils.getImageUrlFrom(url, 0));
        assertEquals("http://example.com/images/640/cover.jpg", Utils.getImageUrlFrom("http://example.com/images/640/cover.jpg", 320));
        assertNull(Utils.getImageUrlFrom(null, 320));
    }

    @Test
    public void versionCheckComparesTheBuildNumber() {
        // Build numbers compare as numbers, so 12 beats 9, which string order would reverse; "2.0"
        // against "1.0.1" gives 0 despite its higher first number, and null gives 0.
        assertEquals(1, Utils.checkVersion("1.0.12", "1.0.9"));
        assertEquals(0, Utils.checkVersion("1.0.9", "1.0.12"));
        assertEquals(0, Utils.checkVersion("2.0", "1.0.1"));
        assertEquals(0, Utils.checkVersion(null, "1.0.1"));
    }
}
