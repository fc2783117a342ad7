package com.belnozo.device.configuration;

/**
 * Reads scanner properties in batches. Each method fills the second array, index by index,
 * for the property ids of the first, and returns 0 on success or an error number.
 */
public interface PropertyGetter {

    int getPropertyAvailability(int[] property_ids, boolean[] availability);

    int getPropertyInts(int[] property_ids, int[] property_values);

    int getPropertyRanges(int[] property_ids, int[][] property_ranges);

    int getPropertyStrings(int[] property_ids, String[] property_values);
}
