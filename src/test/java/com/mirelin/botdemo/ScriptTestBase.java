package com.mirelin.botdemo;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mirelin.botdemo.utils.AuthService;
import com.mirelin.botdemo.utils.HUDManage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app started as a user starts it, with the script run behind the card check through
 * MainActivity.startScript on the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScriptTestBase {
    protected MainActivity activity;
    protected SharedPreferences prefs;
    private boolean started;

    @Before
    public void startApp() throws Exception {
        Device.startLicenceServer();
        Device.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @After
    public void stopScript() throws Exception {
        // Only a script that start() launched is stopped. Otherwise the stop button is left
        // untouched.
        if (started) {
            activity.findViewById(R.id.stop).performClick();
            Device.await("script end", () -> activity.getString(R.string.script_ended).equals(ShadowToast.getTextOfLatestToast()));
            // Cleared so that restart() followed by this method doesn't wait twice for an end
            // toast.
            started = false;
        }
        // The heartbeat is stopped whether or not a script ran.
        AuthService.getInstance().stopHearbeat();
    }

    /**
     * Turns the switches on and starts the script.
     */
    protected void start(String... switches) {
        for (String key : switches) {
            // commit() writes at once, so the script reads the switch on its first pass.
            prefs.edit().putBoolean(key, true).commit();
        }
        activity.startScript();
        started = true;
    }

    /**
     * Stops the script and clears the device, so that the next start runs afresh.
     */
    protected void restart() throws Exception {
        // The prefs are not cleared, so switches turned on stay on.
        stopScript();
        Device.reset();
    }

    protected static String hud() {
        return HUDManage.getInstance().getHUDText("info");
    }

    protected static void awaitHud(String text) throws Exception {
        Device.await("HUD " + text, () -> text.equals(hud()));
    }
}
