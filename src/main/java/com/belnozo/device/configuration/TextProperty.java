/*
 * Holds a string-valued configuration property and reads and writes it with the string calls of
 * PropertyGetter and PropertyEditor instead of the int calls Property uses. The int and range
 * hooks do nothing, and set keeps the stored value non-null.
 */
package com.belnozo.device.configuration;

import com.belnozo.device.ErrorManager;

/**
 * A class to represent configuration string properties. This class is not
 * normally used directly, instances of subclasses are created and used
 * instead.
 *
 */
public class TextProperty extends Property<String> {

    public TextProperty(int id) {
        super(id);
    }

    @Override
    protected int fromInt(int val) {
        // The int path carries no text, so the value is left unchanged.
        return 0;
    }

    @Override
    protected int[] getRange() {
        return null;
    }

    /**
     * Reads the string with one call and, unlike Property.load, queries neither availability nor
     * range. Success marks the property supported but leaves _isLoaded unchanged, so storelist
     * will still query its availability.
     */
    @Override
    public int load(PropertyGetter getter) {
        int error = 0;
        ErrorManager.EMSingleton emanager = ErrorManager.EMSingleton.getInstance();
        try {
            int[] idsintbuf = new int[1];
            String[] values = new String[1];

            idsintbuf[0] = getId();

            error = getter.getPropertyStrings(idsintbuf, values);
            if (error != 0) return emanager.throwException(
                    new ConfigException("While retrieving " + _id + " in load", error));

            set(values[0]);
            setSupported(true);
            return 0;
        } catch (ConfigException e) {
            if (e.error_number == -131068)
                setSupported(false);
            // Passes the caught error through the error manager.
            return emanager
                    .throwException(new ConfigException("While retrieving id " + _id + " in load", e.error_number));
        }

    }

    @Override
    public int set(String value) {
        int ret = 0;
        // null is stored as an empty string. For example, set(null) leaves "" and returns -131070,
        // so later reads and writes see a non-null value.
        if (value == null) {
            ret = -131070;
            value = "";
        }
        _value = value;
        return ret;
    }

    @Override
    protected int setRange(int[] range) {
        int error = 0;
        return error;
    }

    /**
     * Writes only while _isSupported is true, which holds from construction until something marks
     * it otherwise. No availability query is made here, even when the property is not loaded.
     */
    @Override
    public int store(PropertyEditor editor) {
        ErrorManager.EMSingleton emanager = ErrorManager.EMSingleton.getInstance();
        try {
            if (_isSupported) {
                int[] idsintbuf = new int[1];
                String[] valuesbyte = new String[1];

                idsintbuf[0] = getId();
                valuesbyte[0] = get();
                int error = editor.setPropertyStrings(idsintbuf, valuesbyte);
                if (error != 0) return emanager.throwException(new ConfigException("While configuring " + _id + " in store", error));
            }
            return 0;
        } catch (ConfigException e) {
            if (e.error_number == -131068)
                setSupported(false);
            return emanager
                    .throwException(new ConfigException("While configuring id " + _id + " in store", e.error_number));
        }
    }

    @Override
    protected int toInt() {
        // Returns the length of the stored string, e.g. "abc" gives 3.
        return _value.length();
    }
}
