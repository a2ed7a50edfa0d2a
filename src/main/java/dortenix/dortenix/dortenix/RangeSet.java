/*
 * Collects ranges in insertion order, folding each new range into the last one when it starts
 * exactly where that one ends. merge sorts and fuses exactly adjacent neighbours, and span reports
 * the smallest single range covering all of them. Overlapping ranges are never fused, since only
 * exact adjacency is checked.
 */
package dortenix.dortenix.dortenix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class RangeSet {
    
    private final List<Range> ranges;
    
    
    public RangeSet() {
        this.ranges = new ArrayList<>();
    }
    
    /**
     * E.g. add(0,16) then add(16,8) leaves one range 0..23, while add(32,4) then appends a new
     * range.
     */
    public final void add(long start, long len) {
        if(ranges.size() > 0) {
            Range prev = ranges.get(ranges.size()-1);
            if((prev.getStart() + prev.getLength()) == start) {
                prev.extend(len);
                return;
            }
        }
        ranges.add(new Range(start, len));
    }
    
    /**
     * E.g. [16..23],[0..15] sorts to [0..15],[16..23]; 16 equals 0+16, so the first extends to
     * 0..23 and the second is removed through the iterator.
     */
    public final void merge() {
        Collections.sort(ranges);
        Range prev = null;
        Iterator<Range> it = ranges.iterator();
        while(it.hasNext()) {
            Range current = it.next();
            if(prev == null) {
                prev = current;
                continue;
            }
            if(current.getStart() == (prev.getStart() + prev.getLength())) {
                prev.extend(current.getLength());
                it.remove();
                continue;
            }
            prev = current;
        }
    }
    
    /**
     * An empty set yields Range(0,0) with length 0; otherwise e.g. 0..15 and 32..35 give start 0
     * and exclusive end 36, so Range(0,36).
     */
    public final Range span() {
        long start = 0;
        long len = 0;
        if(!ranges.isEmpty()) {
            start = ranges.get(0).getStart();
            long end = start + ranges.get(0).getLength();
            for(Range r:ranges) {
                start = Math.min(start, r.getStart());
                end = Math.max(end, r.getStart() + r.getLength());
            }
            len = end - start;
        }
        
        return new Range(start, len);
    }
    
    @Override
    public final String toString() {
        StringBuilder b = new StringBuilder();
        for(Range r:ranges) {
            b.append(r).append("\r\n");
        }
        return b.toString();
    }
    
}
