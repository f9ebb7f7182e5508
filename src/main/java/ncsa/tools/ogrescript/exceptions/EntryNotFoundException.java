/*
 * Signals a failed environment lookup as a narrower kind of EnvironmentAccessException; each
 * constructor only forwards its message and cause arguments to the superclass.
 */
package ncsa.tools.ogrescript.exceptions;

public class EntryNotFoundException extends EnvironmentAccessException {
    public EntryNotFoundException() {
        super();
    }

    /**
     * @param msg
     * @param t
     */
    public EntryNotFoundException(String msg, Throwable t) {
        super(msg, t);
    }

    /**
     * @param msg
     */
    public EntryNotFoundException(String msg) {
        super(msg);
    }

    /**
     * @param t
     */
    public EntryNotFoundException(Throwable t) {
        super(t);
    }
}
