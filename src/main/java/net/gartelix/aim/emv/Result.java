package net.gartelix.aim.emv;

/**
 * The gateway's answer to an EMV transaction, as the listeners receive it: the AIM result, and the
 * EMV data that answer the card.
 */
public class Result extends net.gartelix.aim.Result<net.gartelix.aim.Transaction> {

    private static final long serialVersionUID = 1L;

    /** The card's authorisation response code (tag 8A): "00" approved, "05" not approved. */
    static final String TLV_APPROVED = "8A023030";
    static final String TLV_NOT_APPROVED = "8A023035";

    /** EMV data (TLV hex) answering the card. */
    String emvTLVResponse;

    public Result() {
    }

    /** Reads the gateway's reply; the card's answer follows from its response code. */
    Result(String xmlResponse) {
        super(xmlResponse);
        emvTLVResponse = isApproved() ? TLV_APPROVED : TLV_NOT_APPROVED;
    }
}
