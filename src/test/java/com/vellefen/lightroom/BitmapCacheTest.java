/*
 * Checks that BitmapCache keys decoded bitmaps by file path and requested size. Repeat calls
 * return the same object, and the file is decoded again once the cached bitmap is recycled or its
 * path has been pushed out by twenty newer paths. A folder, a missing file and an empty path all
 * give null. Test PNGs are written under the cache folder and deleted at the end.
 */
package com.vellefen.lightroom;

import android.graphics.Bitmap;

import com.vellefen.core.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** Bitmaps cached by path and size, decoded again once recycled or pushed out by 20 newer paths. */
@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    @Test
    public void cachesByPath() throws Exception {
        File folder = new File(FileUtil.FILE_CACHE_PATH, "bitmapCache");
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        String path = LightroomTests.writePng(picture, new File(folder, "0.png")).getPath();
        BitmapCache cache = BitmapCache.getInstance();

        Bitmap first = cache.getBitmap(path);
        assertEquals(40, first.getWidth());
        assertSame(first, cache.getBitmap(path));
        // A 10 × 10 request is a separate entry from the full-size one, scaled down from 40 × 20
        // so that its width is 10.
        Bitmap small = cache.getBitmap(path, 10, 10);
        assertEquals(10, small.getWidth());
        assertSame(small, cache.getBitmap(path, 10, 10));
        // Recycling the cached full-size bitmap makes the next plain request decode the file again
        // instead of returning the dead object, and the fresh bitmap replaces it under the path.
        first.recycle();
        Bitmap again = cache.getBitmap(path);
        assertEquals(40, again.getWidth());
        assertSame(again, cache.getCache(path));

        // Twenty new paths loaded after the original push it out, so the next request for it
        // decodes a new object.
        for (int i = 1; i <= 20; i++) {
            cache.getBitmap(LightroomTests.writePng(picture, new File(folder, i + ".png")).getPath());
        }
        assertNotSame(again, cache.getBitmap(path));
        assertNull(cache.getBitmap(folder.getPath()));
        assertNull(cache.getBitmap(new File(folder, "none.png").getPath()));
        assertNull(cache.getBitmap(""));
        FileUtil.deleteFile(folder.getPath());
    }
}
