package com.belnozo.device.input;

/**
 * A key or other source that starts a scan.
 */
public interface Trigger {

    int getId();

    String getName();

    int getScanCode();

    boolean isAvailable();

    boolean isEnabled();

    boolean isEnabledByDefault();

    boolean setEnabled(boolean enabled);
}
