package com.mirelin.botdemo.utils;

import java.util.Calendar;

public class CommonUtils {

    /**
     * Today's weekday, 0 for Sunday to 6 for Saturday.
     */
    public static int getWeekInt() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so Saturday gives 7 - 1 = 6; default time zone.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }
}
