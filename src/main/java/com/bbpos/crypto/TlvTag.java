package com.bbpos.crypto;

/**
 * One BER-TLV element: its tag and its value, both as upper-case hex.
 */
final class TlvTag {
	final String tag;
	final String value;

	TlvTag(String tag, String value) {
		this.tag = tag;
		this.value = value;
	}
}
