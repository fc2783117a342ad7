package com.belnozo.decode;

/**
 * The result of one successful read, as handed to {@link ReadListener#onRead(DecodeResult)}.
 */
public interface DecodeResult {

    BarcodeID getBarcodeID();

    byte[] getRawData();

    String getText();
}
