/*
 * A RangeSink that keeps no data, only where it was written. flush merges the recorded ranges, and
 * getRange returns their overall span; span scans all ranges, so it is correct even without a
 * flush.
 */
package dortenix.dortenix.dortenix.dortenix;

import dortenix.dortenix.dortenix.Range;
import dortenix.dortenix.dortenix.RangeSet;
import dortenix.dortenix.dortenix.RangeSink;

/**
 * Keeps track of what ranges were written to calculate their overall span
 */
public final class RangeTracker implements RangeSink {
    
    private final RangeSet tracked;
    
    public RangeTracker() {
        tracked = new RangeSet();
    }

    @Override
    public final void write(long offset, byte[] data) {
        tracked.add(offset, data.length);
    }

    @Override
    public final void flush() {
        tracked.merge();
    }
    
    public final Range getRange() {
        return tracked.span();
    }
    
}
