package com.bbpos.crypto;

/**
 * A message between the app and the reader: a command byte and its data. On the wire it is
 * [command][data length, 2 bytes big-endian][data][Checksum.calculate of all the bytes before it].
 */
final class Packet {
	private final byte command;
	private final byte[] data;

	Packet(byte command, byte[] data) {
		this.command = command;
		this.data = data;
	}

	byte getCommand() {
		return command;
	}

	/** The data as given; null for a packet made without data. */
	byte[] getData() {
		return data;
	}

	byte[] toBytes() {
		int length = data == null ? 0 : data.length;
		byte[] bytes = new byte[length + 4];
		bytes[0] = command;
		bytes[1] = (byte) (length >> 8);
		bytes[2] = (byte) length;
		if (length > 0) {
			System.arraycopy(data, 0, bytes, 3, length);
		}
		byte[] checked = new byte[length + 3];
		System.arraycopy(bytes, 0, checked, 0, checked.length);
		bytes[length + 3] = (byte) Checksum.calculate(checked);
		return bytes;
	}
}
