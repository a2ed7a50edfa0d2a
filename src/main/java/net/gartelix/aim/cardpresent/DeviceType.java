package net.gartelix.aim.cardpresent;

/**
 * The kind of device a card-present transaction is taken on (the retail element's deviceType).
 */
public enum DeviceType {
    WIRELESS_POS("WIRELESS_POS");

    private final String value;

    DeviceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
