package net.gartelix.aim.emv;

/**
 * Result codes that the EMV and Quick Chip screens send to the caller's ResultReceiver.
 */
public enum EMVStatusCode {
    /** The transaction was approved; the bundle holds the Result. */
    SUCCESS(1),
    /** The card could not be read; the bundle holds the EMVErrorCode. */
    EMVERROR(2),
    /** The transaction did not go through; the bundle holds the EMVErrorCode and, if any, the Result. */
    TRANSACTIONERROR(3);

    private final int status;

    EMVStatusCode(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
