/*
 * Reads and writes the app's private preferences file through one SharedPreferences object and one
 * editor, both created up front. Reads go straight to the stored values. The put methods return
 * the helper so calls can chain, and nothing is stored until commit or apply.
 */
package com.cybetra.kaolaAnimate.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences. Writes collect in one editor until commit or apply.
 */
public class PrefsHelper {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public PrefsHelper(Context context) {
        preferences = context.getSharedPreferences("sanHuiAnimation", Context.MODE_PRIVATE);
        // One editor serves every put on this helper, so pending changes from different callers
        // are saved together by the next commit or apply.
        editor = preferences.edit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public PrefsHelper putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public PrefsHelper putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    public PrefsHelper put(String key, int value) {
        editor.putInt(key, value);
        return this;
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public boolean commit() {
        // commit writes synchronously and returns whether the write succeeded; apply returns at
        // once and writes in the background.
        return editor.commit();
    }

    public void apply() {
        editor.apply();
    }
}
