package com.belnozo.decode;

/**
 * The kind of a read barcode. The scanner service reports it as the ordinal of one of these
 * constants.
 */
public enum BarcodeID {
    UNDEFINED,
    EAN13,
    EAN8,
    UPCA,
    UPCE,
    CODE128,
    CODE39,
    CODE93,
    CODABAR,
    INTERLEAVED_2_OF_5,
    QR,
    DATAMATRIX,
    PDF417;

    private static final BarcodeID[] allValues = values();

    /**
     * Returns the constant with the given ordinal, or UNDEFINED for a code outside the known
     * range, so the result is never null.
     */
    public static BarcodeID fromOrdinal(int ordinal) {
        if (ordinal < 0 || ordinal >= allValues.length) {
            return UNDEFINED;
        }
        return allValues[ordinal];
    }
}
