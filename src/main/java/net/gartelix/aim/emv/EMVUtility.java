package net.gartelix.aim.emv;

/**
 * Builds the TLV blob that stands for a swiped card in place of the chip's online data: the
 * reader's key serial number (tag C0) with the encrypted track 1 (C1) and/or track 2 (C2), all
 * given and returned as hex.
 */
public class EMVUtility {

    public static String buildEMVSwipeBlobT1T2Combined(String ksn, String encTrack1, String encTrack2) {
        return buildTLV("C0", ksn) + buildTLV("C1", encTrack1) + buildTLV("C2", encTrack2);
    }

    public static String buildEMVSwipeBlobT1Only(String ksn, String encTrack1) {
        return buildTLV("C0", ksn) + buildTLV("C1", encTrack1);
    }

    public static String buildEMVSwipeBlobT2Only(String ksn, String encTrack2) {
        return buildTLV("C0", ksn) + buildTLV("C2", encTrack2);
    }

    /**
     * Tag, BER length of the value in bytes, value. A missing value gives an empty object.
     */
    static String buildTLV(String tag, String hexValue) {
        String value = hexValue == null ? "" : hexValue;
        int length = value.length() / 2;
        String lengthField;
        if (length < 0x80) {
            lengthField = String.format("%02X", length);
        } else if (length <= 0xFF) {
            lengthField = String.format("81%02X", length);
        } else {
            lengthField = String.format("82%04X", length);
        }
        return tag + lengthField + value;
    }
}
