package com.belnozo.decode;

/**
 * An error of the decode part of the SDK. The error number tells the kind of error:
 * -65535 a null argument, -65534 an invalid argument, -65533 a failed call to the scanner
 * service; other values are the codes the service answered with.
 */
public class DecodeException extends RuntimeException {

    public static final int GENERIC_ERROR = -65536;

    public int error_number;

    public DecodeException(String message, int errorNumber) {
        super(message);
        error_number = errorNumber;
    }

    public DecodeException(String message) {
        this(message, GENERIC_ERROR);
    }
}
