/*
 * Stand-in for the device's scanner system service (not part of this app): the binder interface
 * of the "scanner" service that BarcodeManager binds. On this host no such service is
 * registered; Stub.asInterface then gives the stand-in service of the m71 (ScannerService).
 */
package com.belnozo.interfaces.scanner.sdk.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.belnozo.interfaces.scanner.sdk.decode.IDeinitActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IInitActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IReadActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IStartActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IStopActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.ITimeoutActionListener;

/**
 * Declares the calls a client makes on the scanner service: listener registration, decode
 * sessions, trigger, illumination and properties by id.
 */
public interface IScannerService extends IInterface {

    int addReadActionListener(IReadActionListener listener) throws RemoteException;

    int removeReadActionListener(IReadActionListener listener) throws RemoteException;

    int addStartActionListener(IStartActionListener listener) throws RemoteException;

    int removeStartActionListener(IStartActionListener listener) throws RemoteException;

    int addStopActionListener(IStopActionListener listener) throws RemoteException;

    int removeStopActionListener(IStopActionListener listener) throws RemoteException;

    int addTimeoutActionListener(ITimeoutActionListener listener) throws RemoteException;

    int removeTimeoutActionListener(ITimeoutActionListener listener) throws RemoteException;

    int addInitActionListener(IInitActionListener listener) throws RemoteException;

    int removeInitActionListener(IInitActionListener listener) throws RemoteException;

    int addDeinitActionListener(IDeinitActionListener listener) throws RemoteException;

    int removeDeinitActionListener(IDeinitActionListener listener) throws RemoteException;

    int startDecode(int timeoutMs) throws RemoteException;

    int stopDecode() throws RemoteException;

    int pressTrigger() throws RemoteException;

    int releaseTrigger() throws RemoteException;

    int enableIllumination() throws RemoteException;

    int disableIllumination() throws RemoteException;

    boolean isInitialized() throws RemoteException;

    int setDefaults() throws RemoteException;

    int commitProperties() throws RemoteException;

    boolean isPropertySupported(int propertyId) throws RemoteException;

    int getPropertyInt(int propertyId) throws RemoteException;

    int setPropertyInt(int propertyId, int value) throws RemoteException;

    int getPropertyRange(int propertyId, int[] range) throws RemoteException;

    int getPropertyInts(int[] ids, int idsSize, int[] values, int valuesSize) throws RemoteException;

    int setPropertyInts(int[] ids, int idsSize, int[] values, int valuesSize) throws RemoteException;

    int getPropertyStrings(int[] ids, int idsSize, String[] values, int valuesSize) throws RemoteException;

    int setPropertyStrings(int[] ids, int idsSize, String[] values, int valuesSize) throws RemoteException;

    int getDefaultPropertyInts(int[] ids, int idsSize, int[] values, int valuesSize) throws RemoteException;

    int getDefaultPropertyStrings(int[] ids, int idsSize, String[] values, int valuesSize) throws RemoteException;

    abstract class Stub extends Binder implements IScannerService {

        private static final String DESCRIPTOR = "com.belnozo.interfaces.scanner.sdk.server.IScannerService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service behind a binder got from ServiceManager. A null binder (no "scanner"
         * service registered) gives the scanner service of this device, which is there only
         * on the m71.
         */
        public static IScannerService asInterface(IBinder obj) {
            // Unlike the asInterface that the Android AIDL tool generates, which returns null for
            // a null binder, this stub returns ScannerService.ofThisDevice(), which is null unless
            // Build.MODEL is m71.
            if (obj == null) {
                return ScannerService.ofThisDevice();
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IScannerService) {
                return (IScannerService) local;
            }
            // A binder from another process gives null here, where the AIDL-generated method would
            // wrap it in a proxy that forwards calls.
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
