package com.mirelin.sdk.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default SharedPreferences, so what the app stores is what the
 * script reads. MireLinApp sets the context at start.
 */
public class SettingPreference {
    /**
     * Must be set before any get or put.
     */
    private static Context context;

    public static void setContext(Context context) {
        SettingPreference.context = context;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        // apply() writes to disk in the background; a read straight after already sees the new
        // value in memory.
        prefs().edit().putInt(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
