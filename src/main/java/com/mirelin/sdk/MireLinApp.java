package com.mirelin.sdk;

import com.mirelin.sdk.preference.SettingPreference;
import com.topjohnwu.superuser.Shell;

/**
 * Only the native library load and the preference context are set up at start.
 */
public class MireLinApp extends Shell.ContainerApp {
    static {
        // Loaded in a static block so the native methods in MireLinConfig resolve before any of
        // them is called.
        System.loadLibrary("engine");
    }

    @Override public void onCreate() {
        super.onCreate();

        // setup preference
        SettingPreference.setContext(getApplicationContext());
    }
}
