/*
 * Reads the battery's capacity, manufacture year and week, serial number and manufacturer from the
 * "device" system service once, in the constructor, into public fields. Any failure is rethrown as
 * a DeviceException ending in "in BatteryInfo constructor".
 */
package com.belnozo.device.info;

import android.os.RemoteException;
import android.os.ServiceManager;

import com.belnozo.device.DeviceException;
import com.belnozo.device.ErrorManager;
import com.belnozo.interfaces.device.IDeviceManager;

/**
 * Information about the battery.
 */
public class BatteryInfo {

	public int capacity;
	public int year;
	public int week;

	public String serialNumber;
	public String manufacturer;

	public BatteryInfo()
	{
		IDeviceManager deviceManager = getDeviceManager();
		mEManager = ErrorManager.EMSingleton.getInstance();
		
		try{
			// The outer catch below rewraps this exception, so callers see "null reference in
			// BatteryInfo constructor".
			if(deviceManager == null) throw new DeviceException("null reference", -196607);
				
			try{
				capacity = deviceManager.getBatteryCapacity();
				year = deviceManager.getBatteryYear();
				week = deviceManager.getBatteryWeek();

				serialNumber = deviceManager.getBatterySerialNumber();
				manufacturer = deviceManager.getBatteryManufacturer();
			}catch(RemoteException e){
				// Remote failures go to the error manager first, and anything it throws is also
				// rewrapped by the outer catch.
				mEManager.throwException(new DeviceException(e.getMessage()+" in BatteryInfo", 
																-196605));
			}
		}catch(Exception e){
			throw new DeviceException(e.getMessage()+" in BatteryInfo constructor");
		}
		
	}

	static private IDeviceManager getDeviceManager()
  	{
	return IDeviceManager.Stub.asInterface(ServiceManager.getService("device"));
  	}  	
  	
	private ErrorManager.EMSingleton mEManager;
}
