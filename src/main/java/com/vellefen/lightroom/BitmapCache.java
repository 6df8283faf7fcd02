package com.vellefen.lightroom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.vellefen.core.utils.BitmapUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Caches bitmaps by their file path.
 */
public class BitmapCache {

    /**
     * LruCache's default size counts entries, so at most 20 paths are held before the least
     * recently used one is dropped.
     */
    private static final int CACHE_SIZE = 20;

    private static BitmapCache instance;
    // Weak references let the bitmaps be collected while still listed in the cache
    private final LruCache<String, WeakReference<Bitmap>> cache = new LruCache<>(CACHE_SIZE);

    private BitmapCache() {
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }


    public void addCache(String key, Bitmap bitmap) {
        cache.put(key, new WeakReference<>(bitmap));
    }

    /**
     * A key whose bitmap was collected or recycled is removed and reported absent, so the next
     * getBitmap call decodes the file again.
     */
    public boolean hasCache(String key) {
        WeakReference<Bitmap> wBitmap = cache.get(key);
        if (wBitmap == null || wBitmap.get() == null || wBitmap.get().isRecycled()) {
            cache.remove(key);
            return false;
        }
        return true;
    }

    public Bitmap getCache(String key) {
        return hasCache(key) ? cache.get(key).get() : null;
    }

    /**
     * Decodes the file at the given path, reusing a cached bitmap when available.
     *
     * @param path image file path
     * @return the bitmap, or null if the path is empty, missing or a directory
     */
    public Bitmap getBitmap(String path) {
        Bitmap bitmap = null;

        // An empty path, a missing file or a directory returns null without touching the cache.
        if (!TextUtils.isEmpty(path) &&
                new File(path).exists() &&
                !new File(path).isDirectory()) {

            BitmapCache bitmapCache = BitmapCache.getInstance();
            if (!bitmapCache.hasCache(path)) {
                bitmap = BitmapFactory.decodeFile(path);
                // If decodeFile returns null, a reference to null is stored; hasCache removes it
                // on the next lookup.
                bitmapCache.addCache(path, bitmap);
            } else {
                bitmap = bitmapCache.getCache(path);
            }
        }

        return bitmap;
    }

    /**
     * The key is the path with the size, so each size is decoded and cached apart from the
     * full-size bitmap.
     */
    public Bitmap getBitmap(String path, int width, int height) {
        Bitmap bitmap = null;

        if (!TextUtils.isEmpty(path) &&
                new File(path).exists() &&
                !new File(path).isDirectory()) {

            BitmapCache bitmapCache = BitmapCache.getInstance();
            String key = path + "@" + width + "x" + height;
            if (!bitmapCache.hasCache(key)) {
                bitmap = BitmapUtil.decodeBitmap(path, width, height);
                bitmapCache.addCache(key, bitmap);
            } else {
                bitmap = bitmapCache.getCache(key);
            }
        }

        return bitmap;
    }
}
