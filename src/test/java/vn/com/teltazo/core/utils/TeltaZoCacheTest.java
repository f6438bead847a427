/*
 * Checks TeltaZoCache with VideoObject records parsed from the JSON files under
 * stubs/server/data/video. A write then read keeps the parsed fields; an unknown id or truncated
 * JSON gives null; repeated reads must not leak file descriptors. clearCache removes VideoObject
 * entries newer than a date, or all of them for null, and keeps entries of other types. The cache
 * keeps each object as a file named type_id in the app's external cache directory, which cached
 * builds so the tests can check and backdate those files directly.
 */
package vn.com.teltazo.core.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import vn.com.teltazo.core.datamodel.CommonObject;
import vn.com.teltazo.core.datamodel.VideoObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TeltaZoCacheTest {

    private VideoObject record(String id) throws Exception {
        // The path is relative to the working directory the tests run in.
        String json = new String(Files.readAllBytes(new File("stubs/server/data/video/" + id + ".json").toPath()), "UTF-8");
        return (VideoObject) CommonObject.fromJSONString(json, VideoObject.class);
    }

    private File cached(String name) {
        return new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
    }

    @Test
    public void videoRoundTripKeepsItsFields() throws Exception {
        VideoObject video = record("v1");
        video.setCreateTs();
        TeltaZoCache.getInstance().writeObject(video, video.identifier, "VideoObject");
        VideoObject read = (VideoObject) TeltaZoCache.getInstance().readObject(VideoObject.class, "v1", "VideoObject");
        assertEquals(0, read.err);
        assertEquals("Sông Hồng buổi sáng", read.title);
        assertEquals(120000, read.getDurationMillis());
        assertEquals(5, read.ads.preRoll.getSkipOffset());
        assertEquals(30, read.ads.midRoll.interval.intValue());
        assertEquals("{server}/subtitles/v1.vi.srt", read.subtitles.get(0).url);
        assertFalse(read.isYoutubeSource());
        assertTrue(record("yt1").isYoutubeSource());
        assertNull(TeltaZoCache.getInstance().readObject(VideoObject.class, "v9", "VideoObject"));
        // Truncated JSON gives null instead of throwing.
        assertNull(CommonObject.fromJSONString("{\"err\":", VideoObject.class));

        // Counts the open file descriptors through /proc/self/fd, a Linux path; a read that left
        // its file open would add about 200 over the loop, far above the 50 allowed.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 200; i++) {
            TeltaZoCache.getInstance().readObject(VideoObject.class, "v1", "VideoObject");
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 50);
    }

    @Test
    public void clearCacheRemovesVideosNewerThanTheDateOrAll() throws Exception {
        TeltaZoCache cache = TeltaZoCache.getInstance();
        cache.writeObject(record("v1"), "v1", "VideoObject");
        cache.writeObject(record("v2"), "v2", "VideoObject");
        cache.writeObject(record("v3"), "v3", "Other");
        long now = System.currentTimeMillis();
        // Backdates v1 by two minutes, while v2 keeps the time of its write.
        assertTrue(cached("VideoObject_v1").setLastModified(now - 120000));

        // The cutoff is one minute ago: v2 was modified after it and goes, v1 before it and stays.
        cache.clearCache(new Date(now - 60000));
        assertTrue(cached("VideoObject_v1").exists());
        assertFalse(cached("VideoObject_v2").exists());

        // Null clears every VideoObject entry, but the "Other" type entry survives.
        cache.clearCache(null);
        assertFalse(cached("VideoObject_v1").exists());
        assertTrue(cached("Other_v3").exists());
    }
}
