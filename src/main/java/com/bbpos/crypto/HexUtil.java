package com.bbpos.crypto;

/**
 * Bytes to upper-case hex and back.
 */
final class HexUtil {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	private HexUtil() {
	}

	static String toHex(byte[] bytes) {
		char[] hex = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			hex[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0F];
			hex[i * 2 + 1] = DIGITS[bytes[i] & 0x0F];
		}
		return new String(hex);
	}

	/** Throws IllegalArgumentException for an odd length or a character that is not a hex digit. */
	static byte[] fromHex(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length: " + hex.length());
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int high = Character.digit(hex.charAt(i * 2), 16);
			int low = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (high < 0 || low < 0) {
				throw new IllegalArgumentException("not hex: " + hex.substring(i * 2, i * 2 + 2));
			}
			bytes[i] = (byte) ((high << 4) | low);
		}
		return bytes;
	}
}
