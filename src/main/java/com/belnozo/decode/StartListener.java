package com.belnozo.decode;

/**
 * Told when the scanner starts a decode session.
 */
public interface StartListener {

    void onScanStarted();
}
