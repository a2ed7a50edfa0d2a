package com.bbpos.bbdevice.ota;

/**
 * Stand-in for the card reader SDK's exception of the same name (the SDK can't be had): thrown by
 * BBDeviceOTAController when the reader is not in the jack.
 */
public class BBDeviceNotConnectedException extends Exception {
    public BBDeviceNotConnectedException(String message) {
        super(message);
    }
}
