package com.mirelin.botdemo;

import static com.mirelin.botdemo.Device.awaitInput;
import static com.mirelin.botdemo.Device.input;
import static com.mirelin.botdemo.Device.screen;
import static com.mirelin.botdemo.Device.tapOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The run loop, screen naming and the kinds of unit, with every switch off.
 */
public class ScriptThreadTest extends ScriptTestBase {

    @Test
    public void launchesTheGameWhenAnotherAppIsInFront() throws Exception {
        Device.front("com.android.launcher");
        start();
        Device.await("game in front", () -> Device.GAME.equals(Device.front()));
        assertEquals("開始任務", hud());
    }

    @Test
    public void namesTheScreenAndTapsItsFirstEligibleActionOnTheDisplay() throws Exception {
        screen("掉线弹窗界面", "点击继续", "确认");
        start();
        awaitInput(tapOf("掉线弹窗界面", "确认"));
        // 点击继续 is shown first, yet the first tap must be 确认.
        assertEquals(tapOf("掉线弹窗界面", "确认"), input().get(0));
    }

    @Test
    public void aScreenThatNoRowMatchesIsTheUnknownScreen() throws Exception {
        // With no layer, no row matches, so the tap is expected under 未知页面.
        screen(null, "点击继续");
        start();
        awaitInput(tapOf("未知页面", "点击继续"));
    }

    @Test
    public void mainScreenIdlesAndLeavesBadgesAloneWithNoSwitchOn() throws Exception {
        screen("主界面", "角标活动", "练兵");
        start();
        awaitHud("主界面-空閒中");
        // Badges and units are shown, but no input at all is sent.
        assertTrue(input().isEmpty());
    }

    @Test
    public void tapSequenceWaitAndSwipes() throws Exception {
        start();
        screen("弹窗界面", "任意点击");
        awaitInput("tap 438 169");
        // The sequence taps 398 129 first, then the point 40 px further right and down.
        assertEquals("tap 398 129", input().get(0));

        // 自动 waits one pass, so 倍速 after it fires first.
        screen("战斗界面", "自动", "倍速");
        awaitInput(tapOf("战斗界面", "自动"));
        assertTrue(input().indexOf(tapOf("战斗界面", "倍速")) < input().indexOf(tapOf("战斗界面", "自动")));

        // The badge list swipes when its badge isn't found; the found list swipes by its slide.
        screen("活动界面", "滑动列表");
        awaitInput("swipe 640 200 640 500 500");
        assertTrue(input().contains("swipe 119 640 419 640 500"));
    }
}
