package com.belnozo.device.input;

import java.util.List;

/**
 * A trigger that starts a scan when the device is moved.
 */
public interface MotionTrigger extends Trigger {

    Sensitivity getCurrentSensitivity();

    Sensitivity getDefaultSensitivity();

    boolean getDefaultVibration();

    List<Sensitivity> getSupportedSensitivities();

    boolean isVibrationEnabled();

    boolean setCurrentSensitivity(Sensitivity sensitivity);

    void setVibrationEnabled(boolean enabled);
}
