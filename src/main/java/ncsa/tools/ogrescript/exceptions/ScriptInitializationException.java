/*
 * Wraps script initialization failures as an InitializationException whose error code is the same
 * fixed value, whatever message or cause the caller supplies.
 */
package ncsa.tools.ogrescript.exceptions;

import ncsa.tools.elf.core.exceptions.InitializationException;

public class ScriptInitializationException extends InitializationException {
    /**
     * Passed as the code by every constructor below.
     */
    private static final int ERROR_CODE = -222;


    /**
     * @param msg
     * @param t
     */
    public ScriptInitializationException(String msg, Throwable t) {
        super(ERROR_CODE, msg, t);
    }

    /**
     * @param msg
     */
    public ScriptInitializationException(String msg) {
        super(ERROR_CODE, msg);
    }

    /**
     * @param t
     */
    public ScriptInitializationException(Throwable t) {
        super(ERROR_CODE, t);
    }
}
