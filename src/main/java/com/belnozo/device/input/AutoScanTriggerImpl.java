/*
 * Auto-scan trigger with a three-step range setting (Near, Intermediate, Far), stored in the key
 * remap service as trigger parameter 1 for this trigger's scan code.
 */
package com.belnozo.device.input;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

class AutoScanTriggerImpl extends TriggerImpl implements AutoScanTrigger{

	public AutoScanTriggerImpl(int id, int scanCodeId, String name) {
		super(id, scanCodeId, name);
		
		// Each Range id equals its list position, so a value read back from the service selects
		// its entry directly.
		ranges.add(new Range(0, "Near"));
		ranges.add(new Range(1, "Intermediate"));
		ranges.add(new Range(2, "Far"));
	}

	@Override
	public Range getCurrentRange() {
		int currRange = 0;

		try {
			currRange = mKeyRemapManager.getTriggerParam(scanCode, 1); // param 1: auto-scan range
		} catch (RemoteException e) { }

		// If the remote call fails, currRange stays 0 and Near is returned.
		return ranges.get(currRange);
	}

	@Override
	public Range getDefaultRange() {
		return ranges.get(0);
	}

	@Override
	public List<Range> getSupportedRanges() {
		return ranges;
	}

	@Override
	public boolean isEnabledByDefault() {
		return false;
	}

	@Override
	public boolean setCurrentRange(Range range) {
		boolean result = false;

		try {
			result = mKeyRemapManager.setTriggerParam(scanCode, 1, range.getId());
		} catch (RemoteException e) { }

		return result;	
	}
	
    private List<Range> ranges = new ArrayList<Range>();
}
