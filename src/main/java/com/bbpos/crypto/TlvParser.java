package com.bbpos.crypto;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Reads BER-TLV data: tags of one or more bytes (a first byte with its low five bits set is followed
 * by bytes up to one without the high bit), lengths in short form or long form (0x81, 0x82 ...),
 * elements one after another. A length that runs past the data throws.
 */
final class TlvParser {

	private final Hashtable<String, String> result = new Hashtable<String, String>();

	/** Parses the data into a map of tag to value, both hex. */
	TlvParser(byte[] data) {
		for (TlvTag tag : parse(HexUtil.toHex(data))) {
			result.put(tag.tag, tag.value);
		}
	}

	Hashtable<String, String> getResult() {
		return result;
	}

	static List<TlvTag> parse(String hex) {
		byte[] data = HexUtil.fromHex(hex);
		List<TlvTag> tags = new ArrayList<TlvTag>();
		int i = 0;
		while (i < data.length) {
			int tagStart = i;
			if ((data[i++] & 0x1F) == 0x1F) {
				while ((data[i++] & 0x80) != 0) {
				}
			}
			String tag = HexUtil.toHex(copy(data, tagStart, i - tagStart));
			int length = data[i++] & 0xFF;
			if ((length & 0x80) != 0) {
				int count = length & 0x7F;
				length = 0;
				for (int n = 0; n < count; n++) {
					length = (length << 8) | (data[i++] & 0xFF);
				}
			}
			tags.add(new TlvTag(tag, HexUtil.toHex(copy(data, i, length))));
			i += length;
		}
		return tags;
	}

	/** The first element with the tag, or null. */
	static TlvTag findTag(List<TlvTag> tags, String tag) {
		for (TlvTag t : tags) {
			if (t.tag.equalsIgnoreCase(tag)) {
				return t;
			}
		}
		return null;
	}

	/** The first element with the tag, or an element of that tag whose value is null. */
	static TlvTag getTag(List<TlvTag> tags, String tag) {
		TlvTag found = findTag(tags, tag);
		return found != null ? found : new TlvTag(tag, null);
	}

	private static byte[] copy(byte[] data, int from, int length) {
		if (length < 0 || from + length > data.length) {
			throw new IllegalArgumentException("TLV element runs past the data");
		}
		byte[] bytes = new byte[length];
		System.arraycopy(data, from, bytes, 0, length);
		return bytes;
	}
}
