package net.gartelix;

/**
 * The overall answer to a payment transaction (the transactionResponse's responseCode).
 */
public enum ResponseCode {
    APPROVED(1, "This transaction has been approved."),
    DECLINED(2, "This transaction has been declined."),
    ERROR(3, "There has been an error processing this transaction."),
    REVIEW(4, "This transaction is being held for review.");

    private final int code;
    private final String description;

    ResponseCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The response code with the given number, or null for a number the gateway does not use.
     */
    public static ResponseCode findByResponseCode(String code) {
        for (ResponseCode responseCode : values()) {
            if (String.valueOf(responseCode.code).equals(code)) {
                return responseCode;
            }
        }
        return null;
    }
}
