package net.gartelix;

/**
 * Payment transaction types: the name used in name/value form and the transactionType element's
 * value in the XML request.
 */
public enum TransactionType {
    AUTH_CAPTURE("AUTH_CAPTURE", "authCaptureTransaction"),
    AUTH_ONLY("AUTH_ONLY", "authOnlyTransaction"),
    PRIOR_AUTH_CAPTURE("PRIOR_AUTH_CAPTURE", "priorAuthCaptureTransaction"),
    CAPTURE_ONLY("CAPTURE_ONLY", "captureOnlyTransaction"),
    CREDIT("CREDIT", "refundTransaction"),
    VOID("VOID", "voidTransaction");

    private final String nvpValue;
    private final String xmlValue;

    TransactionType(String nvpValue, String xmlValue) {
        this.nvpValue = nvpValue;
        this.xmlValue = xmlValue;
    }

    public String getNVPValue() {
        return nvpValue;
    }

    public String getXmlValue() {
        return xmlValue;
    }
}
