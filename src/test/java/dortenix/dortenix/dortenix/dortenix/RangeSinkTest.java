/*
 * Checks two writers that take bytes at an address. RangeTracker grows a range that covers every
 * write it has seen. SparseOutput copies one fixed range to a stream, filling bytes never written
 * with 0xFF and dropping bytes outside that range. Its last constructor flag makes flush stop at
 * the highest byte written so far.
 */
package dortenix.dortenix.dortenix.dortenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import dortenix.dortenix.dortenix.Range;
import java.io.ByteArrayOutputStream;
import org.junit.Test;

public class RangeSinkTest {

    /**
     * The fill byte expected wherever nothing was written.
     */
    private static final byte F = (byte) 0xFF;

    @Test
    public void trackerSpansEverythingWritten() {
        RangeTracker tracker = new RangeTracker();
        tracker.write(0x20, new byte[4]);
        tracker.write(0x10, new byte[2]);
        tracker.write(0x24, new byte[4]);
        tracker.flush();
        Range span = tracker.getRange();
        assertEquals(0x10, span.getStart());
        // Writes of 4 bytes at 0x20, 2 bytes at 0x10 and 4 bytes at 0x24 give a span from 0x10 to
        // 0x27, so getEnd is the last address covered, not one past it.
        assertEquals(0x27, span.getEnd());
    }

    @Test
    public void sparseOutputFillsGapsAndClipsToItsRange() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Range(100, 8) covers addresses 100 to 107, so the output is exactly 8 bytes.
        SparseOutput sparse = new SparseOutput(new Range(100, 8), out, false);
        sparse.write(101, new byte[] {1, 2});
        // Only 106 and 107 lie inside the range; the byte bound for 108 is dropped.
        sparse.write(106, new byte[] {3, 4, 5});
        // A write wholly outside the range changes nothing.
        sparse.write(50, new byte[] {9});
        sparse.flush();
        assertArrayEquals(new byte[] {F, 1, 2, F, F, F, 3, 4}, out.toByteArray());
    }

    @Test
    public void sparseOutputKeepingTheWrittenTailStopsAtTheLastByteWritten() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SparseOutput sparse = new SparseOutput(new Range(100, 8), out, true);
        sparse.write(101, new byte[] {1, 2});
        sparse.flush();
        assertArrayEquals(new byte[] {F, 1, 2}, out.toByteArray());

        // After the reset, the second flush writes the whole range again from address 100,
        // including the bytes already flushed, now up to 107.
        out.reset();
        sparse.write(106, new byte[] {3, 4, 5});
        sparse.flush();
        assertArrayEquals(new byte[] {F, 1, 2, F, F, F, 3, 4}, out.toByteArray());
    }

    @Test
    public void trackerSpansOverlappingWrites() {
        RangeTracker tracker = new RangeTracker();
        tracker.write(0x10, new byte[16]);
        tracker.write(0x12, new byte[2]);
        tracker.flush();
        assertEquals(0x10, tracker.getRange().getStart());
        // The second write lies inside the first, so the span stays 0x10 to 0x1F.
        assertEquals(0x1F, tracker.getRange().getEnd());
    }

    @Test
    public void sparseOutputKeepsTheInsidePartOfAWriteStartingBeforeItsRange() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SparseOutput sparse = new SparseOutput(new Range(100, 4), out, false);
        // Addresses 98 and 99 fall before the range and are cut off; 100 and 101 keep 1 and 2, and
        // 102 and 103 are filled.
        sparse.write(98, new byte[] {7, 8, 1, 2});
        sparse.flush();
        assertArrayEquals(new byte[] {1, 2, F, F}, out.toByteArray());
    }
}
