/*
 * Presses MainActivity's start, pause and stop buttons under Robolectric and judges the result
 * only by what a user or the device would notice: the latest toast, the HUD text, the app in front
 * and the input recorded on the device.
 */
package com.mirelin.botdemo;

import static com.mirelin.botdemo.Device.awaitInput;
import static com.mirelin.botdemo.Device.input;
import static com.mirelin.botdemo.Device.screen;
import static com.mirelin.botdemo.Device.tapOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher's buttons: the card check before the script, then pause and stop.
 */
public class MainActivityTest extends ScriptTestBase {

    @Test
    public void startWithARefusedCardShowsTheRefusalAndStartsNoScript() throws Exception {
        Device.front("com.android.launcher");
        // Cards pair with codes by index: the licence server answers 403 for a non-empty card and
        // 400 for an empty one, so "CARD-1" expects 403 and "" expects 400.
        String[] cards = {"CARD-1", ""};
        int[] codes = {403, 400};
        for (int i = 0; i < cards.length; i++) {
            ((EditText) activity.findViewById(R.id.card)).setText(cards[i]);
            activity.findViewById(R.id.start).performClick();
            String refused = activity.getString(R.string.card_refused, codes[i]);
            Device.await(refused, () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        }
        // Idling lets any late toast or script start appear before counting, so exactly two toasts
        // means one refusal per press and nothing more.
        Device.idle(1000);
        assertEquals(2, ShadowToast.shownToastCount());
        // An empty HUD, with the launcher still in front, shows that no script ran, since a
        // started script brings the game to the front.
        assertEquals("", hud());
        assertEquals("com.android.launcher", Device.front());
    }

    @Test
    public void pauseHoldsTheScriptAndResumesItAndStopEndsIt() throws Exception {
        screen("公告界面", "关闭");
        start();
        awaitInput(tapOf("公告界面", "关闭"));
        awaitHud("開始任務");
        activity.findViewById(R.id.pause).performClick();
        awaitHud("暫停中");
        assertEquals(activity.getString(R.string.app_name) + ": 暫停", ShadowToast.getTextOfLatestToast());
        // The input count taken while paused must stay the same through 1.5 seconds of idling,
        // which shows the script is held and not merely slow.
        int paused = input().size();
        Device.idle(1500);
        assertEquals(paused, input().size());

        activity.findViewById(R.id.pause).performClick();
        awaitHud("開始任務");
        Device.await("a tap after resuming", () -> input().size() > paused);

        activity.findViewById(R.id.stop).performClick();
        Device.await("script end", () -> activity.getString(R.string.script_ended).equals(ShadowToast.getTextOfLatestToast()));
        // Once the end toast has shown, no further taps may be recorded.
        int stopped = input().size();
        Device.idle(1500);
        assertTrue(input().size() == stopped);
    }
}
