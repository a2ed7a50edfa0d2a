package com.bbpos.crypto;

/**
 * Hex conversions for BER-TLV data, which TlvParser reads as hex.
 */
final class BerTlvParser {

	private BerTlvParser() {
	}

	static String toHexString(byte[] data) {
		return HexUtil.toHex(data);
	}

	static byte[] toBytes(String hex) {
		return HexUtil.fromHex(hex);
	}
}
