/*
 * Drives MessageHandler with hand-built packets and checks what it reports to a listener: the
 * callbacks fired for each packet, in order, and the table of values passed with them. Most
 * commands are acknowledged before they are decoded, and the 0x99 checksum packets are not. A
 * packet that cannot be decoded gives responseError with no acknowledgement, except the TLV one,
 * which is acknowledged first. JUnit makes a new instance per test, so the recorder and handler
 * start fresh, but ConstantsB.cardCheckRunning is static and shared between tests.
 */
package com.bbpos.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import org.junit.Test;

public class MessageHandlerTest {

    /** Writes down each callback it gets, in order. */
    private static class Recorder extends ConstantsB {
        final List<String> events = new ArrayList<>();
        /**
         * Holds only the table from the latest table callback; each callback replaces it.
         */
        Hashtable<String, String> data;

        @Override public void onCommandAcknowledged(byte command) { events.add("ack " + command); }
        @Override public void onResponseError(byte command) { events.add("responseError " + command); }
        @Override public void onError(ErrorType type, String message) { events.add("error " + type); }
        @Override public void onCrcVerified() { events.add("crcVerified"); }
        @Override public void onDataReceived(String hex) { events.add("data " + hex); }
        @Override public void onCheckCardResult(CheckCardResult result) { events.add("checkCard " + result); }
        /**
         * These two add no event, so the device info test sees only its ack in events.
         */
        @Override public void onDeviceInfo(Hashtable<String, String> info) { data = info; }
        @Override public void onAmountInfo(Hashtable<String, String> amounts) { data = amounts; }
        @Override public void onStringListReceived(List<String> strings) { events.add("strings " + strings); }
        @Override public void onPinEntryResult(PinEntryResult result, Hashtable<String, String> pin) { events.add("pin " + result); }

        @Override public void onCheckCardData(CheckCardResult result, Hashtable<String, String> tlv) {
            events.add("checkCard " + result);
            data = tlv;
        }

        @Override public void onTlvCommandResult(boolean success, Hashtable<String, String> tags) {
            events.add("tlvCommand " + success);
            data = tags;
        }

        @Override public void onBlockDataWithSerial(boolean success, String serial, String hex, int blockSize) {
            events.add("block " + success + " " + serial + " " + hex + " " + blockSize);
        }
    }

    private final Recorder listener = new Recorder();
    private final MessageHandler handler = new MessageHandler(listener);

    /**
     * Takes ints so that bytes above 0x7F can be written without casts; the cast wraps them, e.g.
     * 0xDF becomes -33.
     */
    private void receive(int command, int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            bytes[i] = (byte) data[i];
        }
        handler.handleMessage(new Packet((byte) command, bytes));
    }

    @Test
    public void deviceInfoGivesTheBatteryPercentFromTheVoltageTable() {
        // raw 0x3D00 is 3.694 V: above 3.689 (30 %), below 3.700 (35 %)
        receive(0x09, 0, 0x0C, 1, 0, 1, 2, 3, 4, 0, 0, 0x3D, 0x00);
        assertEquals("3.694", listener.data.get("batteryLevel"));
        assertEquals("30", listener.data.get("batteryPercentage"));
        assertEquals("3.4", listener.data.get("firmwareVersion"));
        assertEquals(Arrays.asList("ack 9"), listener.events);

        // Only the tenth data byte differs from the packet above, 0 becoming 1, and the percentage
        // then comes back empty.
        receive(0x09, 0, 0x0C, 1, 0, 1, 2, 3, 4, 0, 1, 0x3D, 0x00);
        assertEquals("", listener.data.get("batteryPercentage"));
    }

    @Test
    public void amountIsShownWithItsCurrencyDecimals() {
        // The amount's six bytes read as the digits 000000012345 and get two decimals under
        // currency 0840, giving 123.45; the next six bytes give 5.00.
        receive(0x57, 0x08, 0x40, 0, 0, 0, 0x01, 0x23, 0x45, 0, 0, 0, 0, 0x05, 0x00);
        assertEquals("123.45", listener.data.get("amount"));
        assertEquals("5.00", listener.data.get("cashbackAmount"));
        assertEquals("0840", listener.data.get("currencyCode"));

        // With currency 0392 the same digits get no decimal point, and a packet that stops after
        // the amount leaves cashbackAmount empty.
        receive(0x57, 0x03, 0x92, 0, 0, 0, 0x01, 0x23, 0x45);
        assertEquals("12345", listener.data.get("amount"));
        assertEquals("", listener.data.get("cashbackAmount"));
    }

    @Test
    public void checkCardResultEndsTheCheckButABadSwipeDoesNot() {
        // The flag is static, so it is set here rather than assumed; result 0x03 is a bad swipe
        // and leaves the flag on.
        ConstantsB.cardCheckRunning = true;
        receive(0x7B, 1, 1, 0x03);
        assertTrue(ConstantsB.cardCheckRunning);

        // After result 0x04 the rest is TLV: tag 5A, length 2, value 1234, then tag 5F24, length
        // 1, value 29; command 0x7B shows up as ack 123.
        receive(0x7B, 1, 1, 0x04, 0x5A, 0x02, 0x12, 0x34, 0x5F, 0x24, 0x01, 0x29);
        assertFalse(ConstantsB.cardCheckRunning);
        assertEquals(Arrays.asList("ack 123", "checkCard BAD_SWIPE", "ack 123", "checkCard MCR"), listener.events);
        assertEquals("1234", listener.data.get("5A"));
        assertEquals("29", listener.data.get("5F24"));
    }

    @Test
    public void tlvCommandResultReadsItsTags() {
        // Tag DE with value 00 gives success true, and DF827E carries two bytes that are stored
        // under data; events.get(1) skips the ack.
        receive(0xA1, 0xDE, 0x01, 0x00, 0xDF, 0x82, 0x7E, 0x02, 0xAB, 0xCD);
        assertEquals("tlvCommand true", listener.events.get(1));
        assertEquals("ABCD", listener.data.get("data"));

        // Length 0x81 0x03 is the BER-TLV long form of 3, so the whole of 'bad' is read as the
        // error message.
        receive(0xA1, 0xDE, 0x01, 0x01, 0xDF, 0x82, 0x7F, 0x81, 0x03, 'b', 'a', 'd');
        assertEquals("tlvCommand false", listener.events.get(3));
        assertEquals("bad", listener.data.get("errorMessage"));
    }

    @Test
    public void chunkedReplyIsJoinedOnItsLastChunk() {
        // Each chunk is acknowledged, and data arrives only once, after the last chunk, with the
        // chunks joined in order.
        receive(0x4D, 2, 1, 0xAA, 0xBB);
        receive(0x4D, 2, 2, 0xCC);
        assertEquals(Arrays.asList("ack 77", "ack 77", "data AABBCC"), listener.events);
    }

    @Test
    public void stringListCollectsEachEntryUpToItsZeroByte() {
        receive(0x07, 1, 1, 3, 1, 'h', 'd');
        // The zero byte ends the entry, so x is dropped and ab is kept; events.get(3) is the list
        // that follows the three acks.
        receive(0x07, 1, 1, 3, 2, 'a', 'b', 0, 'x');
        receive(0x07, 1, 1, 3, 3, 'c');
        assertEquals("strings [ab, c]", listener.events.get(3));
    }

    @Test
    public void malformedPacketsGiveResponseErrorWithoutAcknowledgement() {
        receive(0x09, 0, 0x0C, 1);                      // device info cut short
        receive(0x57, 0x09, 0x99, 0, 0, 0, 0, 0x01, 0); // currency without decimals
        receive(0x4D, 2, 2, 0xCC);                      // chunk 2 without chunk 1
        receive(0x11, 0x55);                            // unlisted transaction result
        receive(0x87, 0, 0, 0);                         // neither status nor 10 bytes
        receive(0xA1, 0xDE, 0x05, 0x00);                // TLV runs past the data (acknowledged first)
        // Commands appear as signed bytes: 0x87 is -121 and 0xA1 is -95, while 0x57 shows as 87.
        assertEquals(Arrays.asList("responseError 9", "responseError 87", "responseError 77",
                "responseError 17", "responseError -121", "ack -95", "responseError -95"), listener.events);
    }

    @Test
    public void checksumsAreVerified() {
        int[] block = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 0x01, 0x00, 0xEE, 0xFF};
        int[] good = Arrays.copyOf(block, block.length + 1);
        for (int b : block) {
            // The last byte is the XOR of all fourteen bytes before it; flipping its low bit below
            // makes it wrong.
            good[block.length] ^= b;
        }
        receive(0x27, good);
        int[] bad = good.clone();
        bad[block.length] ^= 1;
        receive(0x27, bad);

        byte[] crcData = {0x50, 0x01, 0x42};
        // Checksum.crc of the three data bytes, sent as the fourth byte, gives crcVerified with no
        // ack; the same value with its low bit flipped gives CRC_ERROR.
        receive(0x99, 0x50, 0x01, 0x42, Checksum.crc(crcData));
        receive(0x99, 0x50, 0x01, 0x42, Checksum.crc(crcData) ^ 1);

        // A good block reports its first ten bytes as hex, 0x01 0x00 as size 256 and EEFF as hex;
        // a bad block is still acknowledged but gives error UNKNOWN instead.
        assertEquals(Arrays.asList("ack 39", "block true 0102030405060708090A EEFF 256", "ack 39", "error UNKNOWN",
                "crcVerified", "error CRC_ERROR"), listener.events);
    }

    @Test
    public void pinBypassIsReportedAsBypass() {
        // The single byte 0xE4 is reported as BYPASS, after the ack for 0x71, which shows as 113.
        receive(0x71, 0xE4);
        assertEquals(Arrays.asList("ack 113", "pin BYPASS"), listener.events);
    }
}
