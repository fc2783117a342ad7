package com.belnozo.device.location;

/**
 * Location provider modes, sent to the device service as their int value.
 */
public enum LocationMode {
    DISABLED(0),
    GPS(1),
    NETWORK(2),
    GPS_NETWORK(3);

    private final int value;

    LocationMode(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }
}
