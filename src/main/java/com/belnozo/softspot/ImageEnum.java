package com.belnozo.softspot;

/**
 * The pictures the SoftSpot can show; sent to SoftSpot by ordinal.
 */
public enum ImageEnum {
    GREEN_BARCODE,
    BLUE_BARCODE,
    RED_BARCODE,
    GREY_BARCODE
}
