package com.mirelin.botdemo;

import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import com.mirelin.botdemo.utils.HUDManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Starts the app with Robolectric as its host, the way a user would: types the card given as
 * -Dcard, presses start and prints what the user sees. With -Dscreen (a raw capture file) it then
 * runs the script behind the card check on the device stand-in, with the -Dswitches given (comma
 * separated), for -Dseconds. Run as: mvn -q test -Dtest=StartApp -Dcard=KEY
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private MainActivity activity;
    private String shown = "";

    @Test
    public void start() throws Exception {
        Device.startLicenceServer();
        Device.reset();
        Device.front("com.android.launcher");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText card = activity.findViewById(R.id.card);
        card.setText(System.getProperty("card", ""));
        System.out.println("Screen: [" + card.getHint() + ": " + card.getText() + "] ["
                + ((Button) activity.findViewById(R.id.start)).getText() + "] ["
                + ((Button) activity.findViewById(R.id.pause)).getText() + "] ["
                + ((Button) activity.findViewById(R.id.stop)).getText() + "]");
        System.out.println("Press: " + ((Button) activity.findViewById(R.id.start)).getText());
        activity.findViewById(R.id.start).performClick();
        // Three seconds of looper time for the refusal toast to show.
        watch(3000);

        String screen = System.getProperty("screen");
        if (screen != null) {
            // "".split(",") gives one empty key, so empty keys are skipped and a missing
            // -Dswitches turns nothing on.
            for (String key : System.getProperty("switches", "").split(",")) {
                if (!key.isEmpty()) {
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(key, true).commit();
                }
            }
            // Each run replaces screen.raw in Device.DIR with the capture.
            Files.copy(Paths.get(screen), Device.DIR.toPath().resolve("screen.raw"), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("Script behind the card check, screen " + screen);
            activity.startScript();
            // Whole seconds: the default 10 gives 10000 ms. A value that is not a number throws
            // NumberFormatException.
            watch(Long.parseLong(System.getProperty("seconds", "10")) * 1000);
            activity.findViewById(R.id.stop).performClick();
            // Two seconds for the end toast to show.
            watch(2000);
            System.out.println("Device input: " + Device.input());
        }
    }

    /**
     * Lets the main looper run, printing each toast and HUD text as it changes.
     */
    private void watch(long ms) throws Exception {
        // Runs by the wall clock, idling the looper 100 ms per round.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Device.idle(100);
            String now = "Toast: " + ShadowToast.getTextOfLatestToast() + " | HUD: " + HUDManage.getInstance().getHUDText("info");
            // Only changes are printed. shown starts empty, so the first state is always printed.
            if (!now.equals(shown)) {
                System.out.println(now);
                shown = now;
            }
        }
    }
}
