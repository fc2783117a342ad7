package com.belnozo.device.input;

import java.util.List;

/**
 * A trigger that starts a scan by itself when something comes within its range.
 */
public interface AutoScanTrigger extends Trigger {

    Range getCurrentRange();

    Range getDefaultRange();

    List<Range> getSupportedRanges();

    boolean setCurrentRange(Range range);
}
