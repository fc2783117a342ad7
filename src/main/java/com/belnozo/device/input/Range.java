/*
 * Holds an id and name fixed at construction; toString returns only the name, so printing a Range
 * shows its name, not its id.
 */
package com.belnozo.device.input;

/**
 * A detection range of an auto-scan trigger.
 */
public class Range {

    private final int id;
    private final String name;

    public Range(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
