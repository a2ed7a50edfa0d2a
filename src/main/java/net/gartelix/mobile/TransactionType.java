package net.gartelix.mobile;

/**
 * Mobile device requests, by the root element of their XML request.
 */
public enum TransactionType {
    MOBILE_DEVICE_LOGIN("mobileDeviceLoginRequest");

    private final String xmlValue;

    TransactionType(String xmlValue) {
        this.xmlValue = xmlValue;
    }

    public String getXmlValue() {
        return xmlValue;
    }
}
