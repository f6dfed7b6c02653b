package com.mirelin.botdemo.utils;

import java.util.Date;

public class DateUtil {

    public static Date getNowDate() {
        return new Date();
    }

    /**
     * Whole minutes from now to end; negative once end has passed.
     */
    public static long minutesOfTwo(Date end, Date now) {
        // Integer division truncates toward zero: 90 s gives 1, and -90 s gives -1.
        return (end.getTime() - now.getTime()) / 60000;
    }
}
