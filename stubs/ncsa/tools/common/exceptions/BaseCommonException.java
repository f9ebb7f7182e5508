/*
 * Stand-in for the outside ncsa.tools.common library, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.common.exceptions;

public class BaseCommonException extends Exception {
    public BaseCommonException() {
        super();
    }

    public BaseCommonException(String msg, Throwable t) {
        super(msg, t);
    }

    public BaseCommonException(String msg) {
        super(msg);
    }

    public BaseCommonException(Throwable t) {
        super(t);
    }
}
