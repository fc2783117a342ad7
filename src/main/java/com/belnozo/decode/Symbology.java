package com.belnozo.decode;

/**
 * The symbologies the scanner can be told to decode. Each one is switched on and off through
 * its own scanner property (1 enabled, 0 disabled).
 */
public enum Symbology {
    EAN13(10100),
    EAN8(10200),
    UPCA(10300),
    UPCE(10400),
    CODE128(10500),
    CODE39(10600),
    CODE93(10700),
    CODABAR(10800),
    INTERLEAVED_2_OF_5(10900),
    QR(11000),
    DATAMATRIX(11100),
    PDF417(11200);

    private final int propertyId;

    Symbology(int propertyId) {
        this.propertyId = propertyId;
    }

    /**
     * The id of the scanner property that enables this symbology.
     */
    public int toPropertyID() {
        return propertyId;
    }
}
