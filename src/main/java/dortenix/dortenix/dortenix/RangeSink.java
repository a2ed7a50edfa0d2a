package dortenix.dortenix.dortenix;

/**
 * Takes blocks of data written at an offset
 */
public interface RangeSink {

    void write(long offset, byte[] data);

    void flush();

}
