package net.gartelix.aim.emv;

import java.util.List;

/**
 * One BER-TLV data object read from an EMV hex string: its tag, its value's length in bytes and
 * its value, all as hex. A constructed object also holds the objects inside it.
 */
public class TLV {
    public String tag;
    public int length;
    public String value;
    /** The objects inside a constructed object, null for a primitive one. */
    public List<TLV> tlvList;
}
