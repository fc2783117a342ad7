package com.belnozo.decode;

/**
 * Told when a decode session ends without a read because its time ran out.
 */
public interface TimeoutListener {

    void onScanTimeout();
}
