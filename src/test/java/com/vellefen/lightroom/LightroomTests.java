package com.vellefen.lightroom;

import android.app.Activity;
import android.graphics.Bitmap;

import com.vellefen.lightroom.service.WLPresetFilterStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;
import host.AndroidHost;

/** Test helpers for the lightroom library: shipped presets, a fresh preset store, files and fields. */
public final class LightroomTests {

    private LightroomTests() {
    }

    /** Launches the app, whose copyFile service unpacks presetFilters.zip, and empties the preset store. */
    public static void unpackShippedPresets() {
        Activity launcher = AndroidHost.launch();
        AndroidHost.runStartedServices();
        EventBus.getDefault().unregister(launcher);
        resetPresetStore();
    }

    /** Drops the store singleton, whose filled cache is otherwise never rescanned. */
    public static void resetPresetStore() {
        try {
            Field instance = WLPresetFilterStore.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the bitmap as a PNG file, making its folder. */
    public static File writePng(Bitmap bitmap, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A private field's value, looked up through the superclasses too. */
    public static Object field(Object target, String name) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + name);
    }
}
