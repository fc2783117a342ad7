/*
 * Stand-in for the device's system service interface (not part of this app): the binder
 * interface of the key remapping service (scan trigger keys). No device here has this service,
 * so Stub.asInterface gives null for the missing service, as on such a device.
 */
package com.belnozo.interfaces.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IKeyRemapManager extends IInterface {

    boolean isTriggerAvailable(int scanCode) throws RemoteException;

    boolean getTriggerState(int scanCode) throws RemoteException;

    boolean setTriggerState(int scanCode, boolean enabled) throws RemoteException;

    int getTriggerParam(int scanCode, int param) throws RemoteException;

    boolean setTriggerParam(int scanCode, int param, int value) throws RemoteException;

    abstract class Stub extends Binder implements IKeyRemapManager {

        private static final String DESCRIPTOR = "com.belnozo.interfaces.device.IKeyRemapManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IKeyRemapManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IKeyRemapManager) {
                return (IKeyRemapManager) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
