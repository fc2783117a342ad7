package com.belnozo.device.configuration;

/**
 * An error of the configuration part of the SDK. The error number tells the kind of error:
 * -131071 a null argument, -131070 arrays of different sizes, -131069 a failed call to the
 * scanner service, -131068 property ids the scanner rejected (listed in bad_id_buffer, the
 * first bad_id_length of them); other values are the codes the service answered with.
 */
public class ConfigException extends RuntimeException {

    public int error_number;
    public int bad_id_length;
    public int[] bad_id_buffer;

    public ConfigException(String message, int errorNumber) {
        super(message);
        error_number = errorNumber;
        bad_id_length = 0;
        bad_id_buffer = new int[0];
    }
}
