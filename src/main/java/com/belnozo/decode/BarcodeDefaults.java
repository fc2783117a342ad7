/*
 * Reads default values, value ranges and support flags of scanner properties from the system
 * "scanner" service, and offers them through the PropertyGetter interface. The constructor binds
 * the service once and caches the error-manager singleton. Each getter then checks the buffers the
 * caller passes in, fills them through remote calls, and returns 0 on success. Every failure is
 * wrapped in a ConfigException and handed to the error manager, whose return value becomes the
 * method's result. Failures include bad arguments, a nonzero service status and a RemoteException.
 */
package com.belnozo.decode;

import android.os.RemoteException;
import android.os.ServiceManager;

import com.belnozo.device.ErrorManager;
import com.belnozo.device.configuration.ConfigException;
import com.belnozo.device.configuration.PropertyGetter;
import com.belnozo.interfaces.scanner.sdk.server.IScannerService;

/**
 *
 * Capture utility class that allows a Barcode property reset
 *
 */
public class BarcodeDefaults implements PropertyGetter {

    /**
     * Bound in the constructor and used by every getter. A constructed instance never holds null
     * here, because construction fails first.
     */
    private IScannerService mService;
    private ErrorManager.EMSingleton mEManager;

    /**
     * @throws DecodeException If the service is not available
     */
    public BarcodeDefaults() {
        IScannerService ret;
        try {
            // asInterface yields null when the lookup returns no binder. The explicit check makes
            // that fail here rather than with a NullPointerException on the first remote call.
            ret = IScannerService.Stub.asInterface(ServiceManager.getService("scanner"));
            if (ret == null)
                throw new DecodeException("null reference", -65535);
            mService = ret;

            mEManager = ErrorManager.EMSingleton.getInstance();
        } catch (Exception e) {
            // The DecodeException thrown just above is caught here as well. Every constructor
            // failure therefore becomes a new DecodeException made from the message alone, e.g.
            // "null reference in BarcodeDefaults constructor", and the -65535 code given above is
            // not passed on.
            throw new DecodeException(e.getMessage() + " in BarcodeDefaults constructor");
        }
    }

    /**
     * Requires two non-null arrays of equal length. Result i tells whether id i is supported,
     * asked one id per remote call.
     */
    @Override
    public int getPropertyAvailability(int[] property_id_buffer, boolean[] booleans) {
        int error = 0;
        if (property_id_buffer == null || booleans == null)
            return mEManager.throwException(
                    new ConfigException("A buffer argument is null in getPropertiyAvailability", -131071));
        if (property_id_buffer.length != booleans.length)
            return mEManager.throwException(new ConfigException("Array size mismatch in getPropertiyAvailability",
                    -131070));
        try {
            // If a RemoteException interrupts the loop, the entries before the failing index are
            // already written and the rest keep their old values.
            for (int i = 0; i < property_id_buffer.length; i++) {
                booleans[i] = mService.isPropertySupported(property_id_buffer[i]);
            }
            return error;
        } catch (RemoteException e) {
            return mEManager
                    .throwException(new ConfigException(e.getMessage() + " in getPropertyInts", -131069));
        }

    }

    /**
     * Hands both arrays and both lengths to the service in one remote call. Unlike the range and
     * availability getters, it does not compare the two lengths itself.
     */
    @Override
    public int getPropertyInts(int[] property_id_buffer, int[] property_result_buffer) {
        int error = 0;
        if (property_id_buffer == null | property_result_buffer == null)
            return mEManager.throwException(
                    new ConfigException("Buffer argument is null in getPropertyInts", -131071));
        int id_length = property_id_buffer.length;
        int result_length = property_result_buffer.length;
        try {
            error = mService.getDefaultPropertyInts(property_id_buffer, id_length, property_result_buffer, result_length);
            // A nonzero service status becomes the ConfigException's error number, so callers see
            // the service's own code.
            if (error != 0)
                return mEManager
                        .throwException(new ConfigException("While retrieving a result in getPropertyInts", error));
            else
                return error;
        } catch (RemoteException e) {
            return mEManager
                    .throwException(new ConfigException(e.getMessage() + " in getPropertyInts", -131069));
        }
    }

    /**
     * Each id i gets its range written into property_ranges[i], which must be a two-element array.
     * All row shapes are checked before any remote call, so a malformed row cannot leave the
     * buffer half filled.
     */
    @Override
    public int getPropertyRanges(int[] property_id_buffer, int[][] property_ranges) {
        int error = 0;
        if (property_id_buffer == null | property_ranges == null)
            return mEManager.throwException(new ConfigException("A buffer argument is null in getPropertiesRange",
                    -131071));
        if (property_id_buffer.length != property_ranges.length)
            return mEManager.throwException(new ConfigException("Array size mismatch in getPropertiesRange",
                    -131070));
        // Check that each nested array is non-null and has size two.
        for (int i = 0; i < property_ranges.length; i++) {
            if (property_ranges[i] == null)
                return mEManager.throwException(new ConfigException("A property_ranges argument is null in getPropertiesRange",
                        -131071));
            if (property_ranges[i].length != 2)
                return mEManager.throwException(
                        new ConfigException("Array size mismatch for property_ranges in getPropertiesRange",
                                -131070));
        }
        try {
            for (int i = 0; i < property_id_buffer.length; i++) {
                // Stops at the first nonzero status. By then the rows for earlier ids are already
                // filled.
                error = mService.getPropertyRange(property_id_buffer[i], property_ranges[i]);
                if (error != 0)
                    return mEManager.throwException(new ConfigException(
                            "While retrieving ranges for properties in getPropertiesRange", error));
            }
            return error;
        } catch (RemoteException e) {
            return mEManager.throwException(new ConfigException(e.getMessage() + " in getPropertiesRange",
                    -131069));
        }
    }

    /**
     * Same single-call pattern as getPropertyInts, with string results. Any nonzero status is
     * likewise handed to the error manager.
     */
    @Override
    public int getPropertyStrings(int[] property_id_buffer, String[] property_result_buffer) {
        int error = 0;
        if (property_id_buffer == null | property_result_buffer == null)
            return mEManager.throwException(
                    new ConfigException("Buffer argument is null in getPropertyStrings", -131071));
        int id_length = property_id_buffer.length;
        int result_length = property_result_buffer.length;
        try {
            error = mService.getDefaultPropertyStrings(property_id_buffer, id_length, property_result_buffer,
                    result_length);
            if (error != 0)
                return mEManager
                        .throwException(new ConfigException("While retrieving a result in getPropertyStrings", error));
            else
                return error;
        } catch (RemoteException e) {
            return mEManager
                    .throwException(new ConfigException(e.getMessage() + " in getPropertyStrings", -131069));
        }
    }
}
