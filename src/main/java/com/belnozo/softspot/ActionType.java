package com.belnozo.softspot;

/**
 * What the SoftSpot does when pressed; sent to SoftSpot by ordinal.
 */
public enum ActionType {
    SCAN,
    APPLICATION
}
