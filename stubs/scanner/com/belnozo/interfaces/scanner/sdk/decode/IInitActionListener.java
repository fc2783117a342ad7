/*
 * Stand-in for the device's scanner system service (not part of this app): the binder interface
 * through which the "scanner" service calls back a client. Called when the scanner has been initialized.
 */
package com.belnozo.interfaces.scanner.sdk.decode;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInitActionListener extends IInterface {

    void onInitEventReceived() throws RemoteException;

    abstract class Stub extends Binder implements IInitActionListener {

        private static final String DESCRIPTOR = "com.belnozo.interfaces.scanner.sdk.decode.IInitActionListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
