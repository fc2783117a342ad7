/*
 * Stand-in for the device's scanner system service (not part of this app): the binder interface
 * through which the "scanner" service calls back a client. Called with each barcode read.
 */
package com.belnozo.interfaces.scanner.sdk.decode;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IReadActionListener extends IInterface {

    void onBarcodeDataReceived(String barcodeData, int symbology, byte[] rawData) throws RemoteException;

    abstract class Stub extends Binder implements IReadActionListener {

        private static final String DESCRIPTOR = "com.belnozo.interfaces.scanner.sdk.decode.IReadActionListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
