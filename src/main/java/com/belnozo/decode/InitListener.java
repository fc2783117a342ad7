package com.belnozo.decode;

/**
 * Told when the scanner has been initialized.
 */
public interface InitListener {

    void onScanInit();
}
