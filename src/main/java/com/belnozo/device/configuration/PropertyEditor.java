package com.belnozo.device.configuration;

/**
 * Reads and writes scanner properties in batches; commitProperties saves the written values.
 */
public interface PropertyEditor extends PropertyGetter {

    int commitProperties();

    int setPropertyInts(int[] property_ids, int[] property_values);

    int setPropertyStrings(int[] property_ids, String[] property_values);
}
