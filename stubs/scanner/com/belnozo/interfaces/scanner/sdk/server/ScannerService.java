/*
 * Stand-in for the device's scanner system service (not part of this app): the "scanner"
 * service of the m71 that BarcodeManager binds through IScannerService. It keeps the
 * registered listeners and the scanner properties in memory; the scan engine's part, reading a
 * barcode, is played by calling deliver(text), as if the scan key were pressed over a barcode.
 */
package com.belnozo.interfaces.scanner.sdk.server;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.belnozo.decode.BarcodeID;
import com.belnozo.decode.Symbology;
import com.belnozo.interfaces.scanner.sdk.decode.IDeinitActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IInitActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IReadActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IStartActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IStopActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.ITimeoutActionListener;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps listeners and int properties in memory on one shared instance that reset() replaces.
 * deliver(text) plays a CODE128 read by running the start, read and stop callbacks in that order.
 * A main-looper timer ends an unfinished session with the timeout callbacks.
 */
public class ScannerService extends IScannerService.Stub {

    private static final String TAG = "ScannerService";

    /** The model that has this service. */
    public static final String MODEL = "m71";

    public static final int DEFAULT_DECODE_TIMEOUT_MS = 5000;

    private static final int WEDGE_PROPERTY = 70000;

    private static final int ERROR_NULL = -65535;
    private static final int ERROR_INVALID = -65534;
    private static final int ERROR_SIZE_MISMATCH = -131070;
    private static final int ERROR_BAD_ID = -131068;
    private static final int ERROR_BAD_VALUE = -131067;

    private static ScannerService instance = new ScannerService();

    private final List<IReadActionListener> readListeners = new CopyOnWriteArrayList<>();
    private final List<IStartActionListener> startListeners = new CopyOnWriteArrayList<>();
    private final List<IStopActionListener> stopListeners = new CopyOnWriteArrayList<>();
    private final List<ITimeoutActionListener> timeoutListeners = new CopyOnWriteArrayList<>();
    private final List<IInitActionListener> initListeners = new CopyOnWriteArrayList<>();
    private final List<IDeinitActionListener> deinitListeners = new CopyOnWriteArrayList<>();

    private final Map<Integer, Integer> defaults = new HashMap<>();
    private final Map<Integer, int[]> ranges = new HashMap<>();
    private final Map<Integer, Integer> values = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            onDecodeTimeout();
        }
    };

    private boolean decoding;
    private boolean illumination;

    private ScannerService() {
        for (Symbology s : Symbology.values()) {
            defineProperty(s.toPropertyID(), 1, 0, 1);
        }
        defineProperty(WEDGE_PROPERTY, 0, 0, 1);
        values.putAll(defaults);
    }

    private void defineProperty(int id, int defaultValue, int min, int max) {
        defaults.put(id, defaultValue);
        ranges.put(id, new int[]{min, max});
    }

    /**
     * The scanner service of the device the app runs on: this one on the m71, none elsewhere.
     */
    public static IScannerService ofThisDevice() {
        return MODEL.equals(Build.MODEL) ? instance : null;
    }

    public static ScannerService getInstance() {
        return instance;
    }

    /**
     * Puts the service back in the state of a freshly started device: no listeners, default
     * properties, no decode session.
     */
    public static synchronized void reset() {
        instance.handler.removeCallbacks(instance.timeout);
        instance = new ScannerService();
    }

    /**
     * The scan engine reads a barcode of the kind CODE128: it starts a decode session if none
     * is running, hands the text to every read listener and ends the session. A disabled
     * CODE128 symbology reads nothing. Returns whether the read was delivered.
     */
    public synchronized boolean deliver(String text) {
        int symbologyProperty = Symbology.CODE128.toPropertyID();
        if (values.get(symbologyProperty) != 1) {
            Log.i(TAG, "CODE128 disabled, barcode not read: " + text);
            return false;
        }
        if (!decoding) {
            beginSession(DEFAULT_DECODE_TIMEOUT_MS);
        }
        byte[] raw = text.getBytes(StandardCharsets.UTF_8);
        for (IReadActionListener l : readListeners) {
            try {
                l.onBarcodeDataReceived(text, BarcodeID.CODE128.ordinal(), raw);
            } catch (RemoteException e) {
                readListeners.remove(l);
            }
        }
        endSession();
        return true;
    }

    public synchronized boolean isDecoding() {
        return decoding;
    }

    private void beginSession(int timeoutMs) {
        decoding = true;
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, timeoutMs);
        for (IStartActionListener l : startListeners) {
            try {
                l.onStartEventReceived();
            } catch (RemoteException e) {
                startListeners.remove(l);
            }
        }
    }

    private void endSession() {
        decoding = false;
        handler.removeCallbacks(timeout);
        for (IStopActionListener l : stopListeners) {
            try {
                l.onStopEventReceived();
            } catch (RemoteException e) {
                stopListeners.remove(l);
            }
        }
    }

    private synchronized void onDecodeTimeout() {
        if (!decoding) {
            return;
        }
        for (ITimeoutActionListener l : timeoutListeners) {
            try {
                l.onTimeoutEventReceived();
            } catch (RemoteException e) {
                timeoutListeners.remove(l);
            }
        }
        endSession();
    }

    private static <T> int add(List<T> list, T listener) {
        if (listener == null) {
            return ERROR_NULL;
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
        return 0;
    }

    private static <T> int remove(List<T> list, T listener) {
        if (listener == null) {
            return ERROR_NULL;
        }
        return list.remove(listener) ? 0 : ERROR_INVALID;
    }

    @Override
    public int addReadActionListener(IReadActionListener listener) {
        return add(readListeners, listener);
    }

    @Override
    public int removeReadActionListener(IReadActionListener listener) {
        return remove(readListeners, listener);
    }

    @Override
    public int addStartActionListener(IStartActionListener listener) {
        return add(startListeners, listener);
    }

    @Override
    public int removeStartActionListener(IStartActionListener listener) {
        return remove(startListeners, listener);
    }

    @Override
    public int addStopActionListener(IStopActionListener listener) {
        return add(stopListeners, listener);
    }

    @Override
    public int removeStopActionListener(IStopActionListener listener) {
        return remove(stopListeners, listener);
    }

    @Override
    public int addTimeoutActionListener(ITimeoutActionListener listener) {
        return add(timeoutListeners, listener);
    }

    @Override
    public int removeTimeoutActionListener(ITimeoutActionListener listener) {
        return remove(timeoutListeners, listener);
    }

    @Override
    public int addInitActionListener(IInitActionListener listener) {
        return add(initListeners, listener);
    }

    @Override
    public int removeInitActionListener(IInitActionListener listener) {
        return remove(initListeners, listener);
    }

    @Override
    public int addDeinitActionListener(IDeinitActionListener listener) {
        return add(deinitListeners, listener);
    }

    @Override
    public int removeDeinitActionListener(IDeinitActionListener listener) {
        return remove(deinitListeners, listener);
    }

    /**
     * Starts a decode session that ends with a read or after timeoutMs (0: the default
     * timeout). A running session is restarted with the new timeout.
     */
    @Override
    public synchronized int startDecode(int timeoutMs) {
        if (timeoutMs < 0) {
            return ERROR_INVALID;
        }
        if (decoding) {
            handler.removeCallbacks(timeout);
            handler.postDelayed(timeout, timeoutMs == 0 ? DEFAULT_DECODE_TIMEOUT_MS : timeoutMs);
            return 0;
        }
        beginSession(timeoutMs == 0 ? DEFAULT_DECODE_TIMEOUT_MS : timeoutMs);
        return 0;
    }

    @Override
    public synchronized int stopDecode() {
        if (decoding) {
            endSession();
        }
        return 0;
    }

    @Override
    public int pressTrigger() {
        return startDecode(0);
    }

    @Override
    public int releaseTrigger() {
        return stopDecode();
    }

    @Override
    public synchronized int enableIllumination() {
        illumination = true;
        return 0;
    }

    @Override
    public synchronized int disableIllumination() {
        illumination = false;
        return 0;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public synchronized int setDefaults() {
        values.clear();
        values.putAll(defaults);
        return 0;
    }

    /**
     * Property writes take effect at once here, so there is nothing left to commit.
     */
    @Override
    public int commitProperties() {
        return 0;
    }

    @Override
    public synchronized boolean isPropertySupported(int propertyId) {
        return values.containsKey(propertyId);
    }

    /**
     * The value of an int property, or ERROR_BAD_ID (negative) for an unknown id.
     */
    @Override
    public synchronized int getPropertyInt(int propertyId) {
        Integer value = values.get(propertyId);
        return value == null ? ERROR_BAD_ID : value;
    }

    @Override
    public synchronized int setPropertyInt(int propertyId, int value) {
        int[] range = ranges.get(propertyId);
        if (range == null) {
            return ERROR_BAD_ID;
        }
        if (value < range[0] || value > range[1]) {
            return ERROR_BAD_VALUE;
        }
        values.put(propertyId, value);
        return 0;
    }

    @Override
    public synchronized int getPropertyRange(int propertyId, int[] range) {
        if (range == null) {
            return ERROR_NULL;
        }
        int[] known = ranges.get(propertyId);
        if (known == null) {
            return ERROR_BAD_ID;
        }
        if (range.length < 2) {
            return ERROR_SIZE_MISMATCH;
        }
        range[0] = known[0];
        range[1] = known[1];
        return 0;
    }

    @Override
    public synchronized int getPropertyInts(int[] ids, int idsSize, int[] values, int valuesSize) {
        return readInts(this.values, ids, idsSize, values, valuesSize);
    }

    @Override
    public synchronized int getDefaultPropertyInts(int[] ids, int idsSize, int[] values, int valuesSize) {
        return readInts(defaults, ids, idsSize, values, valuesSize);
    }

    private static int readInts(Map<Integer, Integer> from, int[] ids, int idsSize, int[] out, int outSize) {
        if (ids == null || out == null) {
            return ERROR_NULL;
        }
        if (idsSize != outSize || idsSize > ids.length || outSize > out.length) {
            return ERROR_SIZE_MISMATCH;
        }
        for (int i = 0; i < idsSize; i++) {
            if (!from.containsKey(ids[i])) {
                return ERROR_BAD_ID;
            }
        }
        for (int i = 0; i < idsSize; i++) {
            out[i] = from.get(ids[i]);
        }
        return 0;
    }

    /**
     * Checks every id and value first, so a rejected batch changes nothing.
     */
    @Override
    public synchronized int setPropertyInts(int[] ids, int idsSize, int[] values, int valuesSize) {
        if (ids == null || values == null) {
            return ERROR_NULL;
        }
        if (idsSize != valuesSize || idsSize > ids.length || valuesSize > values.length) {
            return ERROR_SIZE_MISMATCH;
        }
        for (int i = 0; i < idsSize; i++) {
            int[] range = ranges.get(ids[i]);
            if (range == null) {
                return ERROR_BAD_ID;
            }
            if (values[i] < range[0] || values[i] > range[1]) {
                return ERROR_BAD_VALUE;
            }
        }
        for (int i = 0; i < idsSize; i++) {
            this.values.put(ids[i], values[i]);
        }
        return 0;
    }

    /**
     * This scanner has int properties only, so every string property id is unknown.
     */
    @Override
    public int getPropertyStrings(int[] ids, int idsSize, String[] values, int valuesSize) {
        return checkStrings(ids, idsSize, values, valuesSize);
    }

    @Override
    public int setPropertyStrings(int[] ids, int idsSize, String[] values, int valuesSize) {
        return checkStrings(ids, idsSize, values, valuesSize);
    }

    @Override
    public int getDefaultPropertyStrings(int[] ids, int idsSize, String[] values, int valuesSize) {
        return checkStrings(ids, idsSize, values, valuesSize);
    }

    private static int checkStrings(int[] ids, int idsSize, String[] values, int valuesSize) {
        if (ids == null || values == null) {
            return ERROR_NULL;
        }
        if (idsSize != valuesSize || idsSize > ids.length || valuesSize > values.length) {
            return ERROR_SIZE_MISMATCH;
        }
        return idsSize == 0 ? 0 : ERROR_BAD_ID;
    }
}
