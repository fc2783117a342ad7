package com.belnozo.device.location;

import android.os.RemoteException;
import android.os.ServiceManager;

import com.belnozo.device.DeviceException;
import com.belnozo.device.ErrorManager;
import com.belnozo.interfaces.device.IDeviceManager;

/**
 * Controller for location related operations.
 * <p>
 * Allows the developer to manage location configurations. Includes controlling the location provider mode and 
 * Android working modes.
 */
public class LocationManager {

	/**
	 * Modifies the location provider mode.
	 * <p>
	 * Modifies the location provider mode by changing all the Android settings corresponding to a given 
	 * mode.
	 * 
	 * @param mode	New location provider mode.
	 * <ul>
	 * <li> {@link LocationMode#DISABLED} Location provider is disabled.</li>
	 * <li> {@link LocationMode#GPS} Use GPS for position determination.</li>
	 * <li> {@link LocationMode#NETWORK} Use Wi-Fi and/or mobile networks for position determination.</li>
	 * <li> {@link LocationMode#GPS_NETWORK} Use GPS, Wi-Fi, and mobile networks for position determination.</li>
	 * </ul>
	 * @return Zero on success 
	 * @throws Exception With any internal error.
	 */
	public int setLocationMode(final LocationMode mode) {
		// A remote failure returns whatever the error manager gives back instead of 0, so a
		// non-zero result means the mode change did not reach the service.
		try {
            mDeviceManager.setLocationMode(mode.toInt());
        } catch (RemoteException e) {
        	return mEManager.throwException(new DeviceException(e.getMessage()+" in setLocationMode", -196605));
        }

        return 0;
	}	
	
	/**
	 * Binds to the "device" service once; a null service is reported as a DeviceException, which
	 * the outer catch rewraps with " in LocationManager constructor" appended, as it does for any
	 * other failure.
	 */
	public LocationManager()
	{
	    try{
	        IDeviceManager deviceManager = IDeviceManager.Stub.asInterface(ServiceManager.getService("device"));

	        if(deviceManager == null) throw new DeviceException("null reference", -196607);
			
	        mDeviceManager = deviceManager;

	        // The error manager is taken only after the service check succeeds, so it is never set
	        // on a failed construction.
	        mEManager = ErrorManager.EMSingleton.getInstance();
	    }catch(Exception e){
	    	throw new DeviceException(e.getMessage()+" in LocationManager constructor");
	    }
	}

    private IDeviceManager mDeviceManager;

	private ErrorManager.EMSingleton mEManager;
}
