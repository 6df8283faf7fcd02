package com.vellefen.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {

    /**
     * A new bitmap turned clockwise by degrees; the source is left as it is.
     */
    public static Bitmap RotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A new mirrored bitmap: type 0 swaps left and right, any other type swaps top and bottom.
     */
    public static Bitmap TurnOverBitmap(Bitmap bitmap, int type) {
        Matrix matrix = new Matrix();
        if (type == 0) {
            matrix.postScale(-1, 1);
        } else {
            matrix.postScale(1, -1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes a JPEG at quality 100, creating the parent folder if needed.
     */
    public static boolean storeImage(Bitmap bitmap, File file) {
        return store(bitmap, file, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Writes a PNG, keeping transparency, creating the parent folder if needed.
     */
    public static boolean storeImagePng(Bitmap bitmap, File file) {
        return store(bitmap, file, Bitmap.CompressFormat.PNG);
    }

    private static boolean store(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            return false;
        } finally {
            FileUtil.StreamUtil.close(out);
        }
    }

    /**
     * Decodes the file to fit within width x height, keeping its aspect ratio; it is never
     * enlarged. Returns null if the file cannot be decoded.
     */
    public static Bitmap decodeBitmap(String path, int width, int height) {
        BitmapFactory.Options options = boundsOf(path);
        if (options == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) width / options.outWidth, (float) height / options.outHeight));
        return decodeScaled(path, options, scale);
    }

    /**
     * Decodes the file scaled, up or down, so that its width (byWidth true) or its height
     * (byWidth false) is size, keeping its aspect ratio. Returns null if it cannot be decoded.
     */
    public static Bitmap decodeBitmap(String path, int size, boolean byWidth) {
        BitmapFactory.Options options = boundsOf(path);
        if (options == null) {
            return null;
        }
        float scale = (float) size / (byWidth ? options.outWidth : options.outHeight);
        return decodeScaled(path, options, scale);
    }

    /**
     * Downloads and decodes a picture. Returns null on any failure.
     */
    public static Bitmap getUrlBitmap(URL url) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            in = connection.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            return null;
        } finally {
            FileUtil.StreamUtil.close(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static BitmapFactory.Options boundsOf(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return options;
    }

    /**
     * Subsamples by the largest power of two that keeps the size at or above the target, then
     * scales to the exact target size.
     */
    private static Bitmap decodeScaled(String path, BitmapFactory.Options options, float scale) {
        int targetWidth = Math.max(1, Math.round(options.outWidth * scale));
        int targetHeight = Math.max(1, Math.round(options.outHeight * scale));
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= targetWidth
                && options.outHeight / (sampleSize * 2) >= targetHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap sampled = BitmapFactory.decodeFile(path, options);
        if (sampled == null) {
            return null;
        }
        if (sampled.getWidth() == targetWidth && sampled.getHeight() == targetHeight) {
            return sampled;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(sampled, targetWidth, targetHeight, true);
        if (scaled != sampled) {
            sampled.recycle();
        }
        return scaled;
    }
}
