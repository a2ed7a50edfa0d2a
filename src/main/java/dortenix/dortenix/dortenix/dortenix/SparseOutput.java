/*
 * A RangeSink that copies the part of each write falling inside a fixed window into an in-memory
 * image prefilled with 0xFF. flush writes that image from the window start up to either the
 * highest byte written or the window end. Bytes never written are emitted as 0xFF.
 */
package dortenix.dortenix.dortenix.dortenix;

import dortenix.dortenix.dortenix.Range;
import dortenix.dortenix.dortenix.RangeSet;
import dortenix.dortenix.dortenix.RangeSink;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SparseOutput implements RangeSink {
    
    private final Range range;
    private final OutputStream out;
    private final boolean keepWrittenEnd;
    private final byte[] buffer;
    private final RangeSet written;
    private long highWater;
    
    public SparseOutput(Range uberRange, OutputStream out, boolean keepWrittenTail) {
        this.range = uberRange;
        this.out = out;
        this.keepWrittenEnd = keepWrittenTail;
        // The window length is cast to int, so the whole window must fit in one array.
        buffer = new byte[(int)uberRange.getLength()];
        Arrays.fill(buffer, (byte)0xFF);
        written = new RangeSet();
        // Starts one below the window, so a flush with no writes and keepWrittenEnd true writes 0
        // bytes.
        this.highWater = range.getStart() - 1;
    }

    @Override
    public final void write(long offset, byte[] data) {
        written.add(offset, data.length);
        // E.g. with window 0x100..0x1FF, a write at 0x200 or one ending at 0xFF is ignored.
        if(offset + data.length - 1 < range.getStart() || offset > range.getEnd()) {
            return;
        }
        // E.g. a 32-byte write at 0xF0 gives skip 16, copying 16 bytes to buffer index 0 and
        // setting highWater to 0x10F.
        int skip = (int)Math.max(0, range.getStart() - offset);
        int len = data.length;
        if((offset + len) > range.getEnd()) {
            len = (int)(range.getEnd() - offset + 1);
        }
        
        System.arraycopy(data, skip, buffer, (int)(offset+skip-range.getStart()), len - skip);
        
        if(highWater < (offset+len-1)) {
            highWater = offset + len - 1;
        }
    }

    @Override
    public final void flush() {
        try {
            if(!keepWrittenEnd) {
                highWater = range.getEnd();
            }
            // Byte count is highWater minus window start plus 1; an IOException is logged rather
            // than rethrown.
            out.write(buffer, 0, (int)(highWater - range.getStart() + 1));
        } catch (IOException ex) {
            Logger.getLogger(SparseOutput.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
}
