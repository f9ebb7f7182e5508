/*
 * Defines the environment access failure type on top of BaseCommonException, with four constructor
 * shapes (none, message, message plus cause, cause), each passed straight to the superclass.
 */
package ncsa.tools.ogrescript.exceptions;

import ncsa.tools.common.exceptions.BaseCommonException;

public class EnvironmentAccessException extends BaseCommonException {
    public EnvironmentAccessException() {
        super();
    }

    /**
     * @param msg
     * @param t
     */
    public EnvironmentAccessException(String msg, Throwable t) {
        super(msg, t);
    }

    /**
     * @param msg
     */
    public EnvironmentAccessException(String msg) {
        super(msg);
    }

    /**
     * @param t
     */
    public EnvironmentAccessException(Throwable t) {
        super(t);
    }

}
