package com.belnozo.softspot;

/**
 * How long the SoftSpot shows that a barcode was decoded; sent to SoftSpot by ordinal.
 */
public enum DecodedDuration {
    NONE,
    SHORT,
    MEDIUM,
    LONG
}
