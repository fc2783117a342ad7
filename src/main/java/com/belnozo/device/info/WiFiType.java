package com.belnozo.device.info;

/**
 * WiFi types.
 * <p>
 * Indicates the types of WiFi supported by the device.
 */
public enum WiFiType {
	NONE(0),	// No support.
	BG(1),		// The device supports 802.11b/g.
	ABG(2),		// The device supports 802.11a/b/g.
	ABGN(3),	// The device supports 802.11a/b/g/n.
	BGN(4);		// The device supports 802.11b/g/n.

	/**
	 * Creates a WiFiType from its 32bit representation.
	 * 
	 * @param i The 32bit representation of the WiFiType.
	 * @return The WiFiType corresponding to i, or NONE if the WiFiType was not found.
	 */
	public static WiFiType fromInt(int i) {
		// Linear scan over the cached values, so several WiFiType constants sharing one value
		// would resolve to the first declared.
		for(int nIdx = 0; nIdx < allValues.length; nIdx++) {
			if(allValues[nIdx].value == i)
				return allValues[nIdx];
		}

		// Unknown codes map to NONE rather than throwing, so a code of 7 reads as no WiFi support.
		return NONE;

	}

	/**
	 * Converts this object to its 32bit representation.
	 * 
	 * @return The 32bit representation of this object.
	 */
	public int toInt() {
		return value;
	}


	/**
	 * Cached once because values() copies the array on every call.
	 */
	private static WiFiType[] allValues = values();
	private final int value;

	private WiFiType(final int newValue) {
		value = newValue;
	}
}
