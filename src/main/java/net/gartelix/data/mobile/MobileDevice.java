/*
 * Holds the device details that a login request names, fixed once by createMobileDevice and only
 * read afterwards. mobile.Transaction writes each non-null one as a child of the mobileDevice
 * element, in the same order as the factory's parameters.
 */
package net.gartelix.data.mobile;

import java.io.Serializable;

/**
 * The mobile device a merchant logs in from: its id, description, phone number and platform.
 */
public class MobileDevice implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Set independently of the mobileDeviceId that a MerchantAuthentication carries; the request
     * holds both.
     */
    private String mobileDeviceId;
    private String description;
    private String phoneNumber;
    private String platform;

    private MobileDevice() {
    }

    public static MobileDevice createMobileDevice(String mobileDeviceId, String description, String phoneNumber, String platform) {
        MobileDevice mobileDevice = new MobileDevice();
        mobileDevice.mobileDeviceId = mobileDeviceId;
        mobileDevice.description = description;
        mobileDevice.phoneNumber = phoneNumber;
        mobileDevice.platform = platform;
        return mobileDevice;
    }

    public String getMobileDeviceId() {
        return mobileDeviceId;
    }

    public String getDescription() {
        return description;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPlatform() {
        return platform;
    }
}
