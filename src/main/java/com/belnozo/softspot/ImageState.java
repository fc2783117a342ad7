package com.belnozo.softspot;

/**
 * The state of the SoftSpot a picture is shown in; the ordinals match Receiver.STATE_DOWN and
 * Receiver.STATE_UP.
 */
public enum ImageState {
    DOWN,
    UP
}
