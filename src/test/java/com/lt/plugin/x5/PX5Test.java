/*
 * Tests PX5's cache calls on real files. fill puts 2048 and 100 bytes under the internal
 * VideoCache folder (the 100 in a nested folder) and 500 bytes in the external one. The shadow
 * storage state decides whether the external folder counts. Replies, posted by a worker thread
 * through the main looper, are collected as "code data" and awaited for up to five seconds.
 */
package com.lt.plugin.x5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.lt.plugin.HostActivity;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PX5Test {
    private final HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    private final PX5 px5 = new PX5();
    private final List<String> replies = new ArrayList<>();
    private final PluginCallback callback = (code, data, keep) -> replies.add(code + " " + data);
    /**
     * The internal folder PX5 is expected to measure and clear, under the activity's files dir.
     */
    private final File internal = new File(activity.getFilesDir(), "VideoCache");

    private static void file(File dir, long length) throws Exception {
        dir.mkdirs();
        // createTempFile picks a unique name, so repeated calls into one folder add files rather
        // than overwrite them.
        try (RandomAccessFile file = new RandomAccessFile(File.createTempFile("part", null, dir), "rw")) {
            file.setLength(length);
        }
    }

    /** Runs what the task posts to the UI thread until done holds, for 5 s at most. */
    private static void await(BooleanSupplier done) throws Exception {
        // Sleeps first so the worker thread can post, then drains. The loop gives up silently
        // after five seconds, leaving the caller's assertion, or remove(0) on an empty list, to
        // fail.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String reply() throws Exception {
        await(() -> !replies.isEmpty());
        // Takes the oldest reply off, so the next call waits for a fresh one.
        return replies.remove(0);
    }

    private void fill() throws Exception {
        file(internal, 2048);
        file(new File(internal, "nested"), 100);
        file(activity.getExternalFilesDir("VideoCache"), 500);
    }

    @Test
    public void cacheSizeSumsBothFoldersWhenMounted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        fill();
        px5.getCacheSize(new JSONObject(), activity, callback);
        // 2048 + 100 + 500 = 2648, the nested folder included.
        assertEquals("0 2648", reply());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        px5.getCacheSize(new JSONObject(), activity, callback);
        // With storage removed the external 500 drops out: 2148.
        assertEquals("0 2148", reply());
    }

    @Test
    public void cacheSizeOfMissingFoldersIsZero() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        px5.getCacheSize(new JSONObject(), activity, callback);
        // Neither folder exists yet, and a missing folder counts as 0.
        assertEquals("0 0", reply());
    }

    @Test
    public void clearCacheEmptiesBothFoldersAndKeepsThem() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        fill();
        px5.clearCache(new JSONObject(), activity, callback);
        assertEquals("0 true", reply());
        px5.getCacheSize(new JSONObject(), activity, callback);
        assertEquals("0 0", reply());
        assertTrue(internal.isDirectory());
        assertTrue(activity.getExternalFilesDir("VideoCache").isDirectory());
    }

    @Test
    public void clearCacheLeavesExternalWhenRemovedAndClearsWithoutCallback() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        fill();
        File external = activity.getExternalFilesDir("VideoCache");
        // Storage stays removed until the end, as the task may still be running after the wait.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // No callback is given, so the test waits for the internal folder to empty instead of for
        // a reply.
        px5.clearCache(new JSONObject(), activity, null);
        await(() -> internal.list().length == 0);
        assertEquals(0, internal.list().length);
        // The 500 external bytes stay, as storage reads as removed.
        assertEquals(500, PluginUtils.getDirSize(external));
    }
}
