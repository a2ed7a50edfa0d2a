package net.gartelix.aim.emv;

/**
 * What an EMV transaction pays for; the reader is told the same type with the amount.
 */
public enum EMVTransactionType {
    GOODS
}
