package com.belnozo.decode;

/**
 * Told when the scanner has been deinitialized.
 */
public interface DeinitListener {

    void onScanDeinit();
}
