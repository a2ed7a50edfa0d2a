package com.bbpos.bbdevice.ota;

/**
 * Stand-in for the card reader SDK's exception of the same name (the SDK can't be had): thrown by
 * BBDeviceOTAController when no reader controller has been given to the OTA controller.
 */
public class BBDeviceControllerNotSetException extends Exception {
    public BBDeviceControllerNotSetException(String message) {
        super(message);
    }
}
