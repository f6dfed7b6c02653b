package com.mirelin.botdemo.utils;

import android.graphics.Point;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Design coordinates are landscape (x < 1280, y < 720); the capture is portrait, so a design
 * point (x, y) stands at (719 - y, x) in it.
 */
public class Utils {

    public static int getInt(Integer value, int defValue) {
        return value == null ? defValue : value;
    }

    public static int getTime() {
        // Seconds since the epoch, the unit of AuthResult's endtime and servertime.
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static int objToInt(Object obj) {
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        // Anything else is parsed as a double and truncated, so "12.7" gives 12; null throws.
        return (int) Double.parseDouble(obj.toString());
    }

    public static Point pointConver(int x, int y) {
        // Example: design (100, 50) is capture (669, 100).
        return new Point(719 - y, x);
    }

    /**
     * Turns each "x|y|RRGGBB" entry when isSwitch. A string whose first entry is 0|0 holds
     * offsets for findColors, which turn from (x, y) to (-y, x). The list's toString() is the
     * comma-joined colour string again.
     */
    public static ArrayList<String> pointColorsConver(String colors, boolean isSwitch) {
        // The overridden toString lets the list stand wherever the comma-joined string is wanted.
        ArrayList<String> list = new ArrayList<String>() {
            @Override
            public String toString() {
                return StringUtils.join(this, ",");
            }
        };
        String[] entries = StringUtils.split(colors, ",");
        // Only the first entry decides, so a whole string is either absolute or all offsets.
        boolean relative = entries.length > 0 && entries[0].startsWith("0|0|");
        for (String entry : entries) {
            // The limit of 3 keeps any further bars inside the colour part.
            String[] parts = entry.split("\\|", 3);
            if (isSwitch) {
                int x = Integer.parseInt(parts[0].trim());
                int y = Integer.parseInt(parts[1].trim());
                // Offsets turn without the 719 shift: (10, 5) becomes (-5, 10).
                Point p = relative ? new Point(-y, x) : pointConver(x, y);
                entry = p.x + "|" + p.y + "|" + parts[2];
            }
            list.add(entry);
        }
        return list;
    }

    public static void colorsConver(List<String[]> layers) {
        for (String[] layer : layers) {
            // Rewrites in place, so calling it twice on the same rows turns every point twice.
            layer[1] = pointColorsConver(layer[1], true).toString();
        }
    }
}
