package com.belnozo.device.nfc;

import android.os.RemoteException;
import android.os.ServiceManager;

import com.belnozo.device.DeviceException;
import com.belnozo.device.ErrorManager;
import com.belnozo.interfaces.device.IDeviceManager;

/**
 * Controller for NFC (Near Field Communication) related operations.
 * <p>
 * Allows the developer to manage NFC configurations. 
 */
public class NfcManager {

	/**
	 * Enable or disable the NFC adapter. 
	 * <p>
	 * Enable or disable the NFC hardware.
	 * 
	 * @param enable true to enable the NFC adapter, and false to disable it
	 * <ul>
	 * <li>true : Enable the NFC hardware.</li>
	 * <li>false : Disable the NFC hardware.</li>
	 * </ul>
	 * @return Zero on success 
	 * @throws Exception With any internal error.
	 */

	public int enableNfcAdapter(final boolean enable) {
		// A remote failure returns the error manager's result instead of 0.
		try {
            mDeviceManager.enableNfcAdapter(enable);
        } catch (RemoteException e) {
        	return mEManager.throwException(new DeviceException(e.getMessage()+" in enableNfcAdapter", -196605));
        }

        return 0;
	}	
	
	/**
	 * The null check turns a missing "device" service into a DeviceException, which the catch
	 * below then rewraps with " in NfcManager constructor" appended.
	 */
	public NfcManager()
	{
	    try{
	        IDeviceManager deviceManager = IDeviceManager.Stub.asInterface(ServiceManager.getService("device"));

	        if(deviceManager == null) throw new DeviceException("null reference", -196607);
			
	        mDeviceManager = deviceManager;

	        mEManager = ErrorManager.EMSingleton.getInstance();
	    }catch(Exception e){
	    	throw new DeviceException(e.getMessage()+" in NfcManager constructor");
	    }
	}
	
    private IDeviceManager mDeviceManager;

	private ErrorManager.EMSingleton mEManager;
}
