package com.bbpos.crypto;

/**
 * The two checks the reader puts after its data: an XOR checksum and a CRC-8.
 */
final class Checksum {

	private Checksum() {
	}

	/** XOR of all the bytes, 0 to 255. */
	static int calculate(byte[] data) {
		int sum = 0;
		for (byte b : data) {
			sum ^= b & 0xFF;
		}
		return sum;
	}

	/** CRC-8 (polynomial 0x07, start 0x00) of all the bytes. */
	static byte crc(byte[] data) {
		int crc = 0;
		for (byte b : data) {
			crc ^= b & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
			}
		}
		return (byte) crc;
	}
}
