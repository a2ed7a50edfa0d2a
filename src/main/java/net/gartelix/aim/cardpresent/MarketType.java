package net.gartelix.aim.cardpresent;

/**
 * The market a card-present transaction belongs to (the retail element's marketType).
 */
public enum MarketType {
    RETAIL("RETAIL");

    private final String value;

    MarketType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
