package com.belnozo.decode;

/**
 * Told when the scanner ends a decode session.
 */
public interface StopListener {

    void onScanStopped();
}
