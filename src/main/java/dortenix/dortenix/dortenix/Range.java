/*
 * A closed interval of long positions kept as an inclusive start and end, built from a start and a
 * length. Ranges sort by start, then by end.
 */
package dortenix.dortenix.dortenix;

public final class Range implements Comparable {
    
    private long start;
    private long end;

    @Override
    public final int compareTo(Object other) {
        // Casts blindly, so comparing with a non-Range throws ClassCastException.
        Range r = (Range)other;
        long i1 = this.start;
        long i2 = r.start;
        
        if(this.start == r.start) {
            i1 = this.end;
            i2 = r.end;
        }
        
        return Long.compare(i1, i2);
    }

    public Range(long start, long len) {
        this.start = start;
        // E.g. Range(0x100, 16) gives end 0x10F; a length of 0 gives end start-1 and getLength 0.
        this.end = start+len-1;
    }
    
    public final long getLength() {
        return this.end - this.start + 1;
    }
    
    public final long getEnd() {
        return this.end;
    }
    
    public final long getStart() {
        return this.start;
    }
    
    /**
     * Grows only the end; package-private so RangeSet can fuse adjacent ranges.
     */
    final void extend(long len) {
        this.end += len;
    }
    
    @Override
    public final String toString() {
        // E.g. 0x00000100:0x0000010f (16B 0x00000010).
        return String.format("0x%08x:0x%08x (%dB 0x%08X)", this.start, this.end, this.getLength(), this.getLength());
    }
    
}
