/*
 * Stand-in for the device's scanner system service (not part of this app): the binder interface
 * through which the "scanner" service calls back a client. Called when a decode session runs out of time.
 */
package com.belnozo.interfaces.scanner.sdk.decode;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITimeoutActionListener extends IInterface {

    void onTimeoutEventReceived() throws RemoteException;

    abstract class Stub extends Binder implements ITimeoutActionListener {

        private static final String DESCRIPTOR = "com.belnozo.interfaces.scanner.sdk.decode.ITimeoutActionListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
