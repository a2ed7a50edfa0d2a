package net.gartelix.aim.emv.ecdhencryptdecrypt;

/**
 * Hex helpers for the EMV data.
 */
public class Utils {

    /**
     * "9F3403" gives {0x9F, 0x34, 0x03}. Upper and lower case are read alike.
     *
     * @throws IllegalArgumentException for an odd length or a character that is not hex
     */
    public static byte[] hexStringToByteArray(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd number of hex digits");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Not a hex string: " + hex);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
