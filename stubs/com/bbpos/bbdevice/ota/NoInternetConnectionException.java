package com.bbpos.bbdevice.ota;

/**
 * Stand-in for the card reader SDK's exception of the same name (the SDK can't be had): thrown by
 * BBDeviceOTAController when the phone has no network connection.
 */
public class NoInternetConnectionException extends Exception {
    public NoInternetConnectionException(String message) {
        super(message);
    }
}
