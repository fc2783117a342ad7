package com.belnozo.device;

import android.util.Log;

import com.belnozo.decode.DecodeException;
import com.belnozo.device.configuration.ConfigException;

/**
 * Reports the errors the SDK classes find. An error is logged and its error number is returned,
 * and the SDK methods return that number to their caller, so a failing call gives a non-zero
 * result instead of ending the caller's flow.
 */
public class ErrorManager {

    private static final String TAG = "ErrorManager";

    private ErrorManager() {
    }

    public static class EMSingleton {

        private static EMSingleton instance;

        private EMSingleton() {
        }

        public static synchronized EMSingleton getInstance() {
            if (instance == null) {
                instance = new EMSingleton();
            }
            return instance;
        }

        public int throwException(DecodeException e) {
            return report(e, e.error_number);
        }

        public int throwException(ConfigException e) {
            return report(e, e.error_number);
        }

        public int throwException(DeviceException e) {
            return report(e, e.error_number);
        }

        private int report(RuntimeException e, int errorNumber) {
            Log.e(TAG, e.getClass().getSimpleName() + " " + errorNumber + ": " + e.getMessage());
            return errorNumber;
        }
    }
}
