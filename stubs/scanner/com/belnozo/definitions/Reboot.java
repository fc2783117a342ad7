/*
 * Stand-in for the device platform's shared definitions (not part of this app): the reboot
 * reason codes and their names.
 */
package com.belnozo.definitions;

public final class Reboot {

    public static final int UNKNOWN = 0;
    public static final int POWER_KEY = 1;
    public static final int HW_RESET_BUTTON = 2;

    private Reboot() {
    }

    public static String toString(int reason) {
        switch (reason) {
            case POWER_KEY:
                return "Power key";
            case HW_RESET_BUTTON:
                return "Hardware reset button";
            default:
                return "Unknown";
        }
    }
}
