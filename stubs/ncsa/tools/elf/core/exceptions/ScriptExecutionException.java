/*
 * Stand-in for the ncsa.tools.elf.core host runtime, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.elf.core.exceptions;

public class ScriptExecutionException extends Exception {
    public ScriptExecutionException(String msg) {
        super(msg);
    }

    public ScriptExecutionException(Throwable t) {
        super(t);
    }

    public ScriptExecutionException(String msg, Throwable t) {
        super(msg, t);
    }
}
