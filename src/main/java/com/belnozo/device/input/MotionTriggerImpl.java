/*
 * Motion trigger that adds a sensitivity level (Sensitive, Intermediate or Dull) and a vibration
 * flag. These are kept in the key remap service as trigger parameters 2 and 3 of this trigger's
 * scan code. Reads fall back to defaults when a remote call fails.
 */
package com.belnozo.device.input;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

class MotionTriggerImpl extends TriggerImpl implements MotionTrigger {

	public MotionTriggerImpl(int id, int scanCodeId, String name) {
		super(id, scanCodeId, name);

		// Ids match list positions, so the stored parameter value doubles as the index used by
		// getCurrentSensitivity.
		sensitivities.add(new Sensitivity(0, "Sensitive"));
		sensitivities.add(new Sensitivity(1, "Intermediate"));
		sensitivities.add(new Sensitivity(2, "Dull"));
	}

	@Override
	public Sensitivity getCurrentSensitivity() {
		int currSens = 0;

		try {
			currSens = mKeyRemapManager.getTriggerParam(scanCode, 2); // param 2: motion sensitivity
		} catch (RemoteException e) { }

		return sensitivities.get(currSens);
	}

	@Override
	public Sensitivity getDefaultSensitivity() {
		return sensitivities.get(0);
	}

	@Override
	public boolean getDefaultVibration() {
		return true;
	}

	@Override
	public List<Sensitivity> getSupportedSensitivities() {
		return sensitivities;
	}

	@Override
	public boolean isVibrationEnabled() {
		boolean isVibrEnabled = false;

		try {
			int param = mKeyRemapManager.getTriggerParam(scanCode, 3); // param 3: vibration, 1 = on
			
			// Only the stored value 1 counts as on, and any other value or a failed call reports
			// vibration off.
			if(param == 1)
				isVibrEnabled = true;
			
		} catch (RemoteException e) { }

		return isVibrEnabled;	
	}

	@Override
	public boolean setCurrentSensitivity(Sensitivity sensitivity) {
		boolean result = false;

		try {
			result = mKeyRemapManager.setTriggerParam(scanCode, 2, sensitivity.getId());
		} catch (RemoteException e) { }

		return result;
	}

	@Override
	public void setVibrationEnabled(boolean enabled) {

		try {
			// Writes 1 for on and 0 for off, and unlike setCurrentSensitivity it does not pass on
			// the service's result.
			mKeyRemapManager.setTriggerParam(scanCode, 3, enabled ? 1 : 0);			
		} catch (RemoteException e) { }
	}
	
	@Override
	public boolean isEnabledByDefault() {
		return false;
	}
	
    private List<Sensitivity> sensitivities = new ArrayList<Sensitivity>();
}
