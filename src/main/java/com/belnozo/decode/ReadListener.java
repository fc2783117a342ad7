package com.belnozo.decode;

/**
 * Receives the barcodes read by the scanner.
 */
public interface ReadListener {

    void onRead(DecodeResult decodeResult);
}
