package com.belnozo.device;

/**
 * An error of the device part of the SDK. The error number tells the kind of error:
 * -196607 the device service is missing, -196605 a failed call to the device service.
 */
public class DeviceException extends RuntimeException {

    public static final int GENERIC_ERROR = -196608;

    public int error_number;

    public DeviceException(String message, int errorNumber) {
        super(message);
        error_number = errorNumber;
    }

    public DeviceException(String message) {
        this(message, GENERIC_ERROR);
    }
}
