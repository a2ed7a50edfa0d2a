package net.gartelix;

import java.io.Serializable;

/**
 * One reason the gateway gives for its answer to a transaction: its code and text.
 */
public class ResponseReasonCode implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String reasonCode;
    private final String reasonText;

    public ResponseReasonCode(String reasonCode, String reasonText) {
        this.reasonCode = reasonCode;
        this.reasonText = reasonText;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getReasonText() {
        return reasonText;
    }
}
