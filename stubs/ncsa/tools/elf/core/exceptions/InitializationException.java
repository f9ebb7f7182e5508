/*
 * Stand-in for the ncsa.tools.elf.core host runtime, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.elf.core.exceptions;

public class InitializationException extends Exception {
    private final int code;

    public InitializationException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public InitializationException(int code, String msg, Throwable t) {
        super(msg, t);
        this.code = code;
    }

    public InitializationException(int code, Throwable t) {
        super(t);
        this.code = code;
    }
}
