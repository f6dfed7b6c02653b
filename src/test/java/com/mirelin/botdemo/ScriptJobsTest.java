/*
 * Runs each automated task from 主界面 through the screens it opens, with its preference switches on,
 * by showing one screen at a time on the device and waiting for the tap the task should make.
 * Badge taps, HUD texts and absent taps show whether a task advanced, counted a sortie or turned
 * itself off. Preferences persist across restart within a test, so a second start() reuses
 * switches set earlier.
 */
package com.mirelin.botdemo;

import static com.mirelin.botdemo.Device.awaitInput;
import static com.mirelin.botdemo.Device.input;
import static com.mirelin.botdemo.Device.screen;
import static com.mirelin.botdemo.Device.since;
import static com.mirelin.botdemo.Device.tapOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mirelin.botdemo.utils.CommonUtils;

import org.junit.Test;

/**
 * The script's tasks, each from 主界面 through its own screens, with its switches on.
 */
public class ScriptJobsTest extends ScriptTestBase {

    /**
     * Shows the main screen with the badge again, waits for the idle HUD and checks that the badge
     * was not tapped since Device.mark, which means the task has stopped itself.
     */
    private void awaitIdle(String badge) throws Exception {
        screen("主界面", badge);
        awaitHud("主界面-空閒中");
        assertFalse(since(Device.mark).contains(tapOf("主界面", badge)));
    }

    /**
     * With no extra units the layer shows only the unit to be tapped; extra units let a test check
     * which one of several the script picks.
     */
    private void tapped(String layer, String unit, String... shown) throws Exception {
        screen(layer, shown.length == 0 ? new String[]{unit} : shown);
        awaitInput(tapOf(layer, unit));
    }

    @Test
    public void badgeTaskOpensItsScreen() throws Exception {
        screen("主界面", "角标活动");
        start("自動領取活動");
        awaitInput(tapOf("主界面", "角标活动"));
        awaitHud("自動領取活動");
        tapped("活动界面", "领取");
    }

    @Test
    public void oneShotTaskTurnsItselfOffWhenItsScreenIsLeft() throws Exception {
        screen("主界面", "角标好友");
        start("自動贈送領取友情點");
        awaitInput(tapOf("主界面", "角标好友"));
        tapped("好友界面", "返回");
        awaitIdle("角标好友");
    }

    @Test
    public void equipTapsFlaggedHeroesAndWaitsForTheNextSortieAfterLeaving() throws Exception {
        screen("主界面", "角标英雄");
        start("自動裝備", "裝備_英雄2");
        awaitInput(tapOf("主界面", "角标英雄"));
        // Only 英雄2 is switched on, so of the heroes shown only 英雄2 may be tapped.
        tapped("英雄界面", "英雄2", "英雄1", "英雄2", "返回");
        assertFalse(input().contains(tapOf("英雄界面", "英雄1")));
        tapped("英雄界面", "返回");
        awaitIdle("角标英雄");
        // After a sortie the task wakes up and taps its badge again.
        tapped("战前准备界面", "出击");
        tapped("主界面", "角标英雄");
    }

    @Test
    public void lostBattleEndsEventsOnlyWhenSetToStop() throws Exception {
        // Both loop passes share one flag: it starts true, and after the stopping pass it is
        // turned off and the device is cleared for the second pass.
        prefs.edit().putBoolean("自動事件_戰鬥失敗停止", true).commit();
        for (boolean stopOnLoss : new boolean[]{true, false}) {
            screen("主界面", "角标事件");
            start("自動事件");
            awaitInput(tapOf("主界面", "角标事件"));
            tapped("战前准备界面", "出击");
            awaitHud("事件--次數：1");
            tapped("战斗失败界面", "返回");
            if (stopOnLoss) {
                awaitIdle("角标事件");
                prefs.edit().putBoolean("自動事件_戰鬥失敗停止", false).commit();
                restart();
            } else {
                // With stopping off, a lost battle leads back to the badge rather than to idling.
                tapped("主界面", "角标事件");
            }
        }
    }

    @Test
    public void arenaEndsAfterOneSortieOrWithoutTickets() throws Exception {
        screen("主界面", "竞技场");
        start("自動競技場");
        awaitInput(tapOf("主界面", "竞技场"));
        tapped("竞技场类型界面", "竞技场");
        tapped("竞技场界面", "挑战1");
        tapped("竞技场弹窗界面", "自动战斗");
        tapped("战前准备界面", "出击");
        awaitHud("競技場--次數：1");
        awaitIdle("竞技场");

        // The second run has no new switches; 自動競技場 is still on from the first start.
        restart();
        start();
        tapped("竞技场弹窗界面", "门票不足", "门票不足", "自动战斗");
        // Without tickets the type screen is left through 返回, and 竞技场 is not entered again.
        tapped("竞技场类型界面", "返回", "竞技场", "返回");
        assertFalse(input().contains(tapOf("竞技场类型界面", "竞技场")));
    }

    @Test
    public void destinyPicksTheFirstHeroStillOn() throws Exception {
        screen("主界面", "羈絆");
        start("自動命運之扉", "命運之扉_英雄2", "命運之扉_英雄3");
        awaitInput(tapOf("主界面", "羈絆"));
        tapped("羈絆界面", "英雄2", "英雄1", "英雄2", "英雄3");
        // Reaching 次数上限 makes the next pick the other switched-on hero, 英雄3.
        tapped("命运之扉关卡弹窗界面", "次数上限");
        tapped("羈絆界面", "英雄3", "英雄1", "英雄2", "英雄3");
    }

    @Test
    public void dungeonsSortieByTheirSettingsUntilTheirCount() throws Exception {
        // Each count of "1" allows one sortie. 特訓屋 level "2" targets 出击2, and 女神 index 3 targets
        // 选择等级列表3.
        prefs.edit().putString("特訓屋_挑戰次數", "1").putString("特訓屋_挑戰等級", "2")
                .putString("女神的試煉_挑戰次數", "1").putInt("女神的試煉_挑戰等級_index", 3)
                .putString("兄贵健身房_挑戰次數", "1").putInt("兄贵健身房_週日挑戰關卡", 0)
                .putInt("兄贵健身房_週一四", 1).putInt("兄贵健身房_週二五", 1).putInt("兄贵健身房_週三六", 1).commit();
        screen("主界面", "秘境");
        start("自動秘境", "特訓屋", "女神的試煉", "女神的試煉_組隊", "兄贵健身房");
        awaitInput(tapOf("主界面", "秘境"));
        tapped("秘境界面", "特训屋");
        tapped("特训屋界面", "出击2", "出击2", "返回");
        tapped("战前准备界面", "出击");
        awaitHud("特訓屋--次數：1");
        // With its count of 1 used up, 特训屋 leaves through 返回 without tapping 出击2 again.
        tapped("特训屋界面", "返回", "出击2", "返回");
        assertFalse(since(Device.mark).contains(tapOf("特训屋界面", "出击2")));

        tapped("秘境界面", "女神的试炼");
        tapped("女神的试炼界面", "组队", "组队", "出击");
        tapped("组队界面", "选择等级列表3", "选择等级列表1", "选择等级列表3");

        // The expected stage is looked up by getWeekInt(): index 0 gives 关卡1, 1 gives 关卡2, and 3
        // gives 关卡6.
        String stage = "关卡" + new int[]{1, 2, 4, 6, 2, 4, 6}[CommonUtils.getWeekInt()];
        tapped("兄贵健身房界面", stage, "关卡1", "关卡2", "关卡3", "关卡4", "关卡5", "关卡6");
        // For each of the six stages, a tap was recorded exactly when it is the expected stage.
        for (int i = 1; i <= 6; i++) {
            assertEquals(stage.equals("关卡" + i), input().contains(tapOf("兄贵健身房界面", "关卡" + i)));
        }
    }

    @Test
    public void staminaUsesItemsThenOnlyTheCrystalTiersAllowed() throws Exception {
        prefs.edit().putInt("自動補充體力_水晶補充次數", 1).commit();
        screen("恢复体力界面", "使用道具", "水晶补充体力200", "返回");
        start("自動補充體力", "自動補充體力_水晶補充");
        awaitInput(tapOf("恢复体力界面", "使用道具"));
        screen("体力药剂不足弹窗界面", "关闭");
        // The idle gives the potion popup time to be closed before the mark is taken.
        Device.idle(2500);
        int mark = input().size();
        tapped("恢复体力界面", "返回", "使用道具", "水晶补充体力200", "返回");
        tapped("恢复体力界面", "水晶补充体力60", "水晶补充体力60", "水晶补充体力200", "返回");
        // After the mark, with the items used up, neither 使用道具 nor the 200 crystal tier is ever
        // tapped; only the 60 tier is.
        assertFalse(since(mark).contains(tapOf("恢复体力界面", "使用道具")));
        assertFalse(since(mark).contains(tapOf("恢复体力界面", "水晶补充体力200")));
    }
}
