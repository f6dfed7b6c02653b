/*
 * Two process-wide static ints, both starting at zero, read and written through static accessors
 * with no synchronization.
 */
package com.mirelin.sdk.registry;

public class Registry {

    private static int primary = 0;
    private static int secondary = 0;

    public static int getPrimary() {
        return primary;
    }

    public static void setPrimary(int primary) {
        Registry.primary = primary;
    }

    public static int getSecondary() {
        return secondary;
    }

    public static void setSecondary(int secondary) {
        Registry.secondary = secondary;
    }
}
