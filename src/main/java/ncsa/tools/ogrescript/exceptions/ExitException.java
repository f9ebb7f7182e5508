/*
 * Script execution exception raised for an exit, built from a message only.
 */
package ncsa.tools.ogrescript.exceptions;

import ncsa.tools.elf.core.exceptions.ScriptExecutionException;

public class ExitException extends ScriptExecutionException {
    /**
     * @param msg
     */
    public ExitException(String msg) {
        super(msg);
    }
}
