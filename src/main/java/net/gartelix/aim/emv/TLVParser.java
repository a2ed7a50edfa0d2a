package net.gartelix.aim.emv;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads EMV data given as a hex string into its BER-TLV objects.
 */
public class TLVParser {

    /**
     * Parses the objects one after another. Multi-byte tags (first byte xxx11111) and long lengths
     * (81 nn, 82 nnnn) are read; constructed objects (bit 6 of the first tag byte) are parsed into
     * their own list as well. Parsing stops at data that runs short, keeping what was read.
     */
    public static List<TLV> parse(String hex) {
        List<TLV> list = new ArrayList<TLV>();
        if (hex == null) {
            return list;
        }
        int i = 0;
        int end = hex.length() - hex.length() % 2;
        while (i + 4 <= end) {
            int tagStart = i;
            int first = Integer.parseInt(hex.substring(i, i + 2), 16);
            i += 2;
            if ((first & 0x1F) == 0x1F) {
                int next;
                do {
                    if (i + 2 > end) {
                        return list;
                    }
                    next = Integer.parseInt(hex.substring(i, i + 2), 16);
                    i += 2;
                } while ((next & 0x80) != 0);
            }
            String tag = hex.substring(tagStart, i);
            if (i + 2 > end) {
                return list;
            }
            int length = Integer.parseInt(hex.substring(i, i + 2), 16);
            i += 2;
            if (length > 0x80) {
                int count = length & 0x7F;
                if (i + count * 2 > end) {
                    return list;
                }
                length = Integer.parseInt(hex.substring(i, i + count * 2), 16);
                i += count * 2;
            }
            if (i + length * 2 > end) {
                return list;
            }
            TLV tlv = new TLV();
            tlv.tag = tag;
            tlv.length = length;
            tlv.value = hex.substring(i, i + length * 2);
            if ((first & 0x20) != 0) {
                tlv.tlvList = parse(tlv.value);
            }
            list.add(tlv);
            i += length * 2;
        }
        return list;
    }

    /**
     * Finds the first object with the given tag (case ignored), looking inside constructed objects
     * too; null when there is none.
     */
    public static TLV searchTLV(List<TLV> tlvList, String tag) {
        for (TLV tlv : tlvList) {
            if (tlv.tag.equalsIgnoreCase(tag)) {
                return tlv;
            }
            if (tlv.tlvList != null) {
                TLV found = searchTLV(tlv.tlvList, tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
