/*
 * Stand-in for the device's system service interface (not part of this app): the binder
 * interface of the "device" service (battery data, location mode, NFC). No device here has
 * this service, so Stub.asInterface gives null for the missing service, as on such a device.
 */
package com.belnozo.interfaces.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDeviceManager extends IInterface {

    int getBatteryCapacity() throws RemoteException;

    int getBatteryYear() throws RemoteException;

    int getBatteryWeek() throws RemoteException;

    String getBatterySerialNumber() throws RemoteException;

    String getBatteryManufacturer() throws RemoteException;

    void setLocationMode(int mode) throws RemoteException;

    void enableNfcAdapter(boolean enable) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceManager {

        private static final String DESCRIPTOR = "com.belnozo.interfaces.device.IDeviceManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDeviceManager) {
                return (IDeviceManager) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
