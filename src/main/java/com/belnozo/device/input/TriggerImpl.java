/*
 * Base trigger that forwards availability and on/off state for one scan code to the
 * "keboard_remap" key remap service, which is bound once in the constructor. Subclasses reuse the
 * protected service handle and scan code for their own trigger parameters. Each remote query
 * returns false if the call throws RemoteException.
 */
package com.belnozo.device.input;

import android.os.RemoteException;
import android.os.ServiceManager;

import com.belnozo.device.DeviceException;
import com.belnozo.interfaces.device.IKeyRemapManager;

class TriggerImpl implements Trigger{

	public TriggerImpl(int id, int scanCodeId, String name) {
		this.id = id;
		this.scanCode = scanCodeId;
		this.name = name;

		try	{
			// Any exception from the lookup is rethrown as a DeviceException tagged with this
			// constructor.
			mKeyRemapManager = IKeyRemapManager.Stub.asInterface(ServiceManager.getService("keboard_remap"));
		} catch(Exception e) {
			throw new DeviceException(e.getMessage() + " in Trigger constructor");
		}
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public boolean isAvailable() {
		boolean available = false;

		try {
			available = mKeyRemapManager.isTriggerAvailable(scanCode);
		} catch (RemoteException e) {	}

		return available;
	}

	@Override
	public boolean isEnabled() {
		boolean enabled = false;

		try {
			enabled = mKeyRemapManager.getTriggerState(scanCode);
		} catch (RemoteException e) { }

		return enabled;
	}

	@Override
	public boolean isEnabledByDefault() {
		return true;
	}
		
	@Override
	public boolean setEnabled(boolean enabled) {	
		boolean result = false;
		
		try	{
			result = mKeyRemapManager.setTriggerState(scanCode, enabled);
		} catch	(RemoteException e) {  }

		return result;
	}

	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public int getScanCode() {
		return scanCode;
	}

	protected IKeyRemapManager mKeyRemapManager;
	
	/**
	 * id is only reported by getId, while every service call is keyed by scanCode instead.
	 */
	protected int id;
	protected int scanCode;
	protected String name;	
}
