package com.vellefen.core.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    /**
     * External storage root. Needs no Context, so it is ready before the application starts.
     */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * The app's cache folder on external storage: downloads, temp files, unpacked assets. Created
     * when this class loads.
     */
    public static final String FILE_CACHE_PATH = SD_PATH + "/Android/data/com.braleto.app.meshot/cache";

    static {
        checkFile(FILE_CACHE_PATH);
    }

    /**
     * Creates the folder and its parents if missing.
     */
    public static void checkFile(String folder) {
        File file = new File(folder);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Deletes a file, or a folder with everything in it. A missing path is ignored.
     */
    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * A new picture name from the current time to the millisecond, e.g.
     * "IMG_20240101_120000_123.jpg".
     */
    public static String generateFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }

    /**
     * Reads the whole stream as text. The stream is left open.
     */
    public static String readString(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtil.copy(in, out);
        return out.toString(charset);
    }

    /**
     * Reads a UTF-8 text file. Returns null if it cannot be read.
     */
    public static String readString(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return readString(in, "utf-8");
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            return null;
        } finally {
            StreamUtil.close(in);
        }
    }

    public static class StreamUtil {

        public static void copy(InputStream in, OutputStream out) throws IOException {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
        }

        /**
         * Closes quietly. Null is ignored.
         */
        public static void close(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static class ZipUtil {

        /**
         * Unpacks the zip into the folder that holds it, keeping the entries' paths: an entry
         * "sticker/tag1.png" in "cache/sticker.zip.5" lands at "cache/sticker/tag1.png".
         */
        public static void decompress(String zipPath) throws IOException {
            File target = new File(zipPath).getAbsoluteFile().getParentFile();
            ZipInputStream zin = null;
            try {
                zin = new ZipInputStream(new FileInputStream(zipPath));
                ZipEntry entry;
                while ((entry = zin.getNextEntry()) != null) {
                    File file = new File(target, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    file.getParentFile().mkdirs();
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        StreamUtil.copy(zin, out);
                    } finally {
                        StreamUtil.close(out);
                    }
                }
            } finally {
                StreamUtil.close(zin);
            }
        }
    }
}
