/*
 * Holds an id and name fixed at construction; toString returns only the name, so printing a
 * Sensitivity shows its name, not its id.
 */
package com.belnozo.device.input;

/**
 * A sensitivity level of a motion trigger.
 */
public class Sensitivity {

    private final int id;
    private final String name;

    public Sensitivity(int id, String name) {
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
