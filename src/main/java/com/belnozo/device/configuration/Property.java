/*
 * Models a configuration property as an id, a typed value, a supported flag and a loaded flag,
 * with subclasses supplying int conversion and range handling. The static loadlist and storelist
 * move a whole list in batches through a PropertyGetter or PropertyEditor. They split exact
 * TextProperty instances into a string group and send every other Property through the int calls.
 * The instance methods load and store do the same for one property with single-id calls. All
 * failures go through the ErrorManager singleton, and a ConfigException numbered -131068 marks the
 * ids it lists as unsupported.
 */
package com.belnozo.device.configuration;

import com.belnozo.device.ErrorManager;

import java.util.ArrayList;

/**
 * A class to represent configuration properties. This class is not
 * normally used directly, instances of subclasses are created and used
 * instead.
 *
 */
abstract public class Property<T> {

    protected int _id;
    protected T _value;
    /**
     * Starts true, so a property counts as supported until a load, a store or an availability
     * query says otherwise.
     */
    protected boolean _isSupported;
    /**
     * Becomes true only after values or availability were fetched successfully. While it is false,
     * store and storelist first ask the editor for availability.
     */
    protected boolean _isLoaded;

    public Property(int id) {
        _id = id;
        _isSupported = true;
        _isLoaded = false;
    }

    /**
     * Linear scan that returns the first non-null entry with the id, or null if there is none.
     * With duplicate ids, only the first entry is ever found.
     */
    static public Property findPropertybyId(ArrayList<Property> properties, int aFind_id) {
        for (Property entry : properties) {
            if (entry != null && entry.getId() == aFind_id) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Loads every Property in the list with one batched fetch per group: ints, ranges and
     * availability for the int group, and strings and availability for the text group. Entries
     * that are not Property objects are skipped. Returns 0 on success, and also when rejected ids
     * were only marked unsupported.
     */
    static public int loadlist(PropertyGetter getter, ArrayList properties) {
        int i;
        int intproplength = 0;
        int bytepropleength = 0;
        int proplength = properties.size();

        int[] idsInt = new int[proplength];
        int[] idByte = new int[proplength];

        ErrorManager.EMSingleton emanager = ErrorManager.EMSingleton.getInstance();

        // Example: for [int id 5, text id 7, int id 9], idsInt becomes {5,9,0} with intproplength
        // 2, and idByte becomes {7,0,0} with bytepropleength 1.
        for (i = 0; i < proplength; i++) {
            Object prop = properties.get(i);
            if (prop != null && prop instanceof Property) {
                Property entry = (Property) prop;
                Class cls = entry.getClass();
                // Only the exact class TextProperty goes to the string group. A subclass of
                // TextProperty is fetched as an int property.
                if (TextProperty.class == cls) {
                    TextProperty a = (TextProperty) entry;
                    idByte[bytepropleength++] = entry.getId();
                } else {
                    idsInt[intproplength++] = entry.getId();
                }
            }
        }

        if (intproplength > 0) {
            int[] valuesInt = new int[intproplength];
            int[][] ranges = new int[intproplength][2];
            boolean[] availabilities = new boolean[intproplength];

            // The id arrays were sized for the whole list, so the used prefix is copied into a
            // buffer as long as the result arrays. The getters' equal-length checks then pass.
            int[] idsintbuf = new int[intproplength];

            for (i = 0; i < intproplength; i++) {
                idsintbuf[i] = idsInt[i];
            }


            try {
                // A nonzero status from any of the three calls returns at once, before any entry
                // of the group is updated.
                int error = getter.getPropertyInts(idsintbuf, valuesInt);
                if (error != 0) return emanager.throwException(
                        new ConfigException("While retrieving a value in loadlist", error));

                error = getter.getPropertyRanges(idsintbuf, ranges);
                if (error != 0) return emanager.throwException(
                        new ConfigException("While retrieving a value in loadlist for ranges", error));

                error = getter.getPropertyAvailability(idsintbuf, availabilities);
                if (error != 0) return emanager.throwException(
                        new ConfigException("While retrieving a value in loadlist for availability", error));

                // Position i of every result array belongs to idsInt[i]. For each entry, setRange
                // runs before fromInt.
                for (i = 0; i < idsintbuf.length; i++) {
                    Property entry = findPropertybyId(properties, idsInt[i]);
                    entry.setRange(ranges[i]);
                    entry.fromInt(valuesInt[i]);
                    entry.setSupported(availabilities[i]);
                    entry._isLoaded = true;
                }
            } catch (ConfigException e) {
                // -131068 carries a list of rejected ids; those get marked unsupported and loading
                // moves on to the text group. Other ConfigExceptions are passed on.
                if (e.error_number == -131068) {
                    // Only the first bad_id_length entries of bad_id_buffer are read.
                    int lenght = e.bad_id_length;
                    for (i = 0; i < lenght; i++) {
                        Property entry = findPropertybyId(properties, e.bad_id_buffer[i]);
                        entry.setSupported(false);
                    }
                } else {
                    return emanager.throwException(
                            new ConfigException("While retrieving a value in loadlist", e.error_number));
                }
            }
        }

        // Text properties have no range, so only values and availability are fetched for them.
        if (bytepropleength > 0) {
            String[] valuesBytes = new String[bytepropleength];
            boolean[] availabilities = new boolean[bytepropleength];
            int[] idsbytebuf = new int[bytepropleength];

            for (i = 0; i < bytepropleength; i++) {
                idsbytebuf[i] = idByte[i];
            }

            try {
                int error = getter.getPropertyStrings(idsbytebuf, valuesBytes);
                if (error != 0) return emanager.throwException(
                        new ConfigException("While retrieving a value in loadlist", error));

                error = getter.getPropertyAvailability(idsbytebuf, availabilities);
                if (error != 0) return emanager.throwException(
                        new ConfigException("While retrieving a value in loadlist for availability", error));

                for (i = 0; i < bytepropleength; i++) {
                    Property entry = findPropertybyId(properties, idByte[i]);
                    // For a TextProperty, set turns a null result into an empty string. The
                    // nonzero code it then returns is ignored here.
                    entry.set(valuesBytes[i]);
                    entry.setRange(null);
                    entry.setSupported(availabilities[i]);
                    entry._isLoaded = true;
                }
            } catch (ConfigException e) {
                if (e.error_number == -131068) {
                    int lenght = e.bad_id_length;
                    for (i = 0; i < lenght; i++) {
                        Property entry = findPropertybyId(properties, e.bad_id_buffer[i]);
                        entry.setSupported(false);
                    }
                } else {
                    return emanager.throwException(
                            new ConfigException("While retrieving a value in loadlist", e.error_number));
                }
            }
        }
        // 0 comes back after a caught -131068 ConfigException, which only marks the rejected ids
        // unsupported.
        return 0;
    }

    /**
     * Writes every supported property with one batched call per group and returns 0 when both
     * calls succeed. A property not yet loaded first gets a single-id availability query, and a
     * nonzero status from that query ends the method at once. Unsupported entries are skipped and
     * never written.
     */
    static public int storelist(PropertyEditor editor, ArrayList properties) {
        int i;
        int intprop = 0;
        int bytesprop = 0;
        String information = "";
        ArrayList<ConfigException> savelog = null;
        int proplength = properties.size();

        int[] idsInt = new int[proplength];
        int[] idsBytes = new int[proplength];
        int[] valuesInt = new int[proplength];
        String[] valuesByte = new String[proplength];
        ErrorManager.EMSingleton emanager = ErrorManager.EMSingleton.getInstance();

        // Text entries contribute their raw _value, and int entries their toInt() encoding.
        for (i = 0; i < properties.size(); i++) {
            Object prop = properties.get(i);
            if (prop instanceof Property) {
                Property entry = (Property) prop;

                if (!entry._isLoaded) {
                    boolean[] availability = new boolean[1];
                    int error = editor.getPropertyAvailability(new int[]{entry._id}, availability);
                    if (error != 0) return emanager.throwException(
                            new ConfigException("While configuring " + entry._id + " in storelist while retrieving availability", error));
                    entry._isSupported = availability[0];
                    entry._isLoaded = true;
                }
                if (entry._isSupported) {
                    Class cls = entry.getClass();
                    if (TextProperty.class == cls) {
                        TextProperty a = (TextProperty) entry;
                        valuesByte[bytesprop] = a._value;
                        idsBytes[bytesprop++] = entry.getId();
                    } else {
                        idsInt[intprop] = entry.getId();
                        valuesInt[intprop++] = entry.toInt();
                    }
                }
            }
        }

        if (intprop > 0) {
            int[] idsintbuf = new int[intprop];
            int[] valuesintbuf = new int[intprop];

            /* remove unused elements from the array */
            for (i = 0; i < intprop; i++) {
                idsintbuf[i] = idsInt[i];
                valuesintbuf[i] = valuesInt[i];
            }

            // A ConfigException is logged rather than returned, so the text group is still written
            // after the int group fails. A nonzero status code, by contrast, returns immediately.
            try {
                int error = editor.setPropertyInts(idsintbuf, valuesintbuf);
                if (error != 0) return emanager.throwException(new ConfigException("While configuring in storelist", error));
            } catch (ConfigException e) {
                // Ids rejected with -131068 are marked unsupported, so a later store or storelist
                // skips them.
                if (e.error_number == -131068) {
                    int lenght = e.bad_id_length;
                    for (i = 0; i < lenght; i++) {
                        Property entry = findPropertybyId(properties, e.bad_id_buffer[i]);
                        entry.setSupported(false);
                    }
                }
                if (savelog == null) savelog = new ArrayList<ConfigException>();
                savelog.add(e);
            }
        }

        if (bytesprop > 0) {
            int[] idsbytebuf = new int[bytesprop];
            String[] valuesbytebuf = new String[bytesprop];

            for (i = 0; i < bytesprop; i++) {
                idsbytebuf[i] = idsBytes[i];
                valuesbytebuf[i] = valuesByte[i];
            }

            try {
                int error = editor.setPropertyStrings(idsbytebuf, valuesbytebuf);
                if (error != 0) return emanager.throwException(new ConfigException("While configuring in storelist", error));
            } catch (ConfigException e) {
                // Same handling as for the int group, except that each lookup result is checked
                // for null.
                if (e.error_number == -131068) {
                    int lenght = e.bad_id_length;
                    for (i = 0; i < lenght; i++) {
                        Property ret = findPropertybyId(properties, e.bad_id_buffer[i]);
                        if (ret != null)
                            ret.setSupported(false);
                    }
                }
                if (savelog == null) savelog = new ArrayList<ConfigException>();
                savelog.add(e);
            }
        }
        // Any logged exception produces one combined ConfigException with error -2. savelog is
        // created only right before an add, so it is never empty here. Example: two failures give
        // "while storing <msg1><msg2> in storelist".
        if (savelog == null)
            return 0;
        else {
            int error = 0;
            if (! savelog.isEmpty()) {
                for (ConfigException cfe : savelog) {
                    information += cfe.getMessage();
                }
                error = -2;
            }
            return emanager.throwException(new ConfigException("while storing " + information + " in storelist", error));
        }
    }

    /**
     * Turns an int fetched by loadlist or load into this property's value.
     */
    protected abstract int fromInt(int val);

    public T get() {
        return _value;
    }

    public int getId() {
        return _id;
    }

    /**
     * TextProperty returns null here.
     */
    protected abstract int[] getRange();

    public boolean isSupported() {
        return _isSupported;
    }

    /**
     * Fetches one property's range, value and availability in that order, one single-id call each.
     * A nonzero status stops at once and leaves _isLoaded false, although the range may already be
     * set by then.
     */
    public int load(PropertyGetter getter) {
        int error = 0;
        ErrorManager.EMSingleton emanager = ErrorManager.EMSingleton.getInstance();
        try {
            int[] idsintbuf = new int[1];
            int[] valuesInt = new int[1];
            int[][] range = new int[1][2];
            boolean[] availability = new boolean[1];

            idsintbuf[0] = getId();

            error = getter.getPropertyRanges(idsintbuf, range);
            if (error != 0) return emanager.throwException(
                    new ConfigException("While retrieving " + _id + " in load ranges", error));

            setRange(range[0]);

            error = getter.getPropertyInts(idsintbuf, valuesInt);
            if (error != 0) return emanager.throwException(
                    new ConfigException("While retrieving " + _id + " in load", error));

            error = fromInt(valuesInt[0]);

            error = getter.getPropertyAvailability(idsintbuf, availability);
            if (error != 0) return emanager.throwException(
                    new ConfigException("While retrieving " + _id + " in load availability", error));

            setSupported(availability[0]);
            _isLoaded = true;
            return 0;
        } catch (ConfigException e) {
            // A -131068 rejection marks this property unsupported. Every ConfigException is then
            // passed to the error manager again with its original error number.
            if (e.error_number == -131068)
                setSupported(false);
            return emanager
                    .throwException(new ConfigException("While retrieving " + _id + " in load", e.error_number));
        }
    }

    /**
     * Stores the value as given and always returns 0. TextProperty overrides this to replace null.
     */
    public int set(T value) {
        int ret = 0;
        _value = value;
        return ret;
    }

    /**
     * Receives a two-element array from loadlist or load, or null for text properties in loadlist.
     */
    protected abstract int setRange(int[] range);

    protected int setSupported(boolean sup) {
        int error = 0;
        _isSupported = sup;
        return error;
    }

    /**
     * Writes this property's toInt() value in a single-id call. If the property is not loaded yet,
     * availability is queried first and cached in _isSupported and _isLoaded. An unsupported
     * property returns 0 without writing.
     */
    public int store(PropertyEditor editor) {
        ErrorManager.EMSingleton emanager = ErrorManager.EMSingleton.getInstance();
        try {
            int[] checkId = new int[1];
            checkId[0] = getId();

            if (!_isLoaded) {
                boolean[] availability = new boolean[1];
                int error = editor.getPropertyAvailability(checkId, availability);
                if (error != 0) return emanager.throwException(
                        new ConfigException("While configuring " + _id + " in store while retrieving availability", error));
                _isSupported = availability[0];
                _isLoaded = true;
            }

            if (_isSupported) {
                int[] valueInt = new int[1];
                valueInt[0] = toInt();
                int error = editor.setPropertyInts(checkId, valueInt);
                if (error != 0) return emanager.throwException(new ConfigException("While configuring " + _id + " in store", error));
            }

            return 0;
        } catch (ConfigException e) {
            if (e.error_number == -131068) {
                setSupported(false);
            }
            return emanager
                    .throwException(new ConfigException("While configuring " + _id + " in store", e.error_number));
        }

    }

    /**
     * Encodes the value for setPropertyInts in store and storelist.
     */
    protected abstract int toInt();
}
