/*
 * Checked exception with an optional message, for range errors.
 */
package dortenix.dortenix.dortenix;

public final class RangeException extends Exception {

    public RangeException() {
        super();
    }
    
    public RangeException(String message) {
        super(message);
    }
    
}
