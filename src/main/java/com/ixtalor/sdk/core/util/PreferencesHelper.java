/*
 * A singleton wrapper around one private SharedPreferences file. It looks the file up again on
 * every call through ApplicationWrapper's context, so ApplicationWrapper.register must run first.
 */
package com.ixtalor.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtalor.sdk.core.provider.ApplicationWrapper;

public class PreferencesHelper {

    private static final PreferencesHelper helper = new PreferencesHelper();

    public static PreferencesHelper getDefault() { return helper; }

    private SharedPreferences preferences() {
        return ApplicationWrapper.getContext().getSharedPreferences("xian_tu_sdk", Context.MODE_PRIVATE);
    }

    /**
     * apply updates the in-memory copy at once and writes to disk in the background, so a read
     * that follows sees the new value.
     */
    public void put(String key, boolean value) { preferences().edit().putBoolean(key, value).apply(); }

    public void put(String key, String value) { preferences().edit().putString(key, value).apply(); }

    public boolean getBoolean(String key) { return preferences().getBoolean(key, false); }

    public String getString(String key, String def) { return preferences().getString(key, def); }
}
