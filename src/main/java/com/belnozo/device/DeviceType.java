package com.belnozo.device;

/**
 * Use this enumeration to represent the device type.
 *
 */
public enum DeviceType {
    /**
     * Unknown
     */
    UNKNOWN(0),
    /**
     * DA80
     */
    DA80(12),
    /**
     * DL40
     */
    DL40(13),
    /**
     * SX4
     */
    SX4(14),
    /**
     * FX4
     */
    FX4(15),
    /**
     * JoyApr
     */
    JOYAPR(17),
    /**
     * Memor1
     */
    MEMOR1(18),
    /**
     * DL35
     */
    DL35(35),
    /**
     * Q10
     */
    Q10(36);

    private static DeviceType[] allValues = DeviceType.values();

    private final int code;

    DeviceType(int val) {
        code = val;
    }

    public static DeviceType fromInt(int val) {

        // Codes are sparse (0, 12-18, 35, 36), so lookup is by code value, not by ordinal.
        for (int i = 0; i < allValues.length; i++) {
            if (allValues[i].code == val)
                return allValues[i];
        }
        // Any unlisted code, negative values included, gives UNKNOWN instead of throwing.
        return DeviceType.UNKNOWN;
    }

    public int toInt() {
        return code;
    }

}
