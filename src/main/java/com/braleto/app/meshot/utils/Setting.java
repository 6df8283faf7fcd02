/*
 * Wraps the app's private "setting" SharedPreferences behind a lazily created singleton, with one
 * load and one save method per value type. Each call fetches the preferences from the application
 * context anew. Every save uses apply, so the stored value is visible at once while the disk write
 * happens in the background.
 */
package com.braleto.app.meshot.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.braleto.app.meshot.ShotApplication;

/**
 * Persistent settings in the "setting" preferences of the application context. Missing keys
 * read as false, 0, "" and, for floats, -1 (no value saved yet).
 */
public class Setting {
    private static Setting instance;

    private Setting() {
    }

    /**
     * This is synchronized so two threads calling it first cannot create two instances.
     */
    public static synchronized Setting getInstance() {
        if (instance == null) {
            instance = new Setting();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return ShotApplication.getContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public String loadString(String key) {
        return prefs().getString(key, "");
    }

    /**
     * Saving null removes the key.
     */
    public void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public int loadInt(String key) {
        return prefs().getInt(key, 0);
    }

    public void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long loadLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public void saveLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public float loadFloat(String key) {
        // -1 marks "nothing saved", so a saved -1 cannot be told apart from a missing key.
        return prefs().getFloat(key, -1f);
    }

    public void saveFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public boolean loadBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
