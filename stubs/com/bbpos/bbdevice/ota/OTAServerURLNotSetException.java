package com.bbpos.bbdevice.ota;

/**
 * Stand-in for the card reader SDK's exception of the same name (the SDK can't be had): thrown by
 * BBDeviceOTAController when no OTA server address has been set.
 */
public class OTAServerURLNotSetException extends Exception {
    public OTAServerURLNotSetException(String message) {
        super(message);
    }
}
