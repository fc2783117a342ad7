package com.belnozo.device;

/**
 * Use this enumeration to represent the boot type.
 *
 */
public enum BootType {
    /**
     * Reset
     */
    RESET(1),
    /**
     * Factory Reset
     */
    FACTORY_RESET(2),
    /**
     * Enterprise Reset
     */
    ENTERPRISE_RESET(3);

    private static BootType[] allValues = BootType.values();

    private final int code;

    BootType(int val) {
        code = val;
    }

    public static BootType fromInt(int val) {

        // Linear search over the cached values(), which avoids allocating a new array on each
        // call.
        for (int i = 0; i < allValues.length; i++) {
            if (allValues[i].code == val)
                return allValues[i];
        }
        // Unknown codes map to RESET rather than failing, so callers can't tell an unknown code
        // from a real reset.
        return BootType.RESET;
    }

    public int toInt() {
        return code;
    }
}
