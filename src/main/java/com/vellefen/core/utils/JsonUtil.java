package com.vellefen.core.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

/**
 * One shared Gson.
 */
public class JsonUtil {
    private static JsonUtil instance;
    private final Gson gson = new Gson();

    private JsonUtil() {
    }

    public static synchronized JsonUtil getInstance() {
        if (instance == null) {
            instance = new JsonUtil();
        }
        return instance;
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Returns null for a null or empty json string.
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * Reads a res/raw file as UTF-8 text. Returns null if it cannot be read.
     */
    public String jsonStringFromRawFile(Context context, int rawId) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawId);
            return FileUtil.readString(in, "utf-8");
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            return null;
        } finally {
            FileUtil.StreamUtil.close(in);
        }
    }
}
