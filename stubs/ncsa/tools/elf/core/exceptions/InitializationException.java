/*
 * Stand-in for the ncsa.tools.elf.core host runtime, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.elf.core.exceptions;

/**
 * The code identifies the kind of failure for a host; standalone nothing reads it.
 */
public class InitializationException extends Exception {
    public InitializationException(int code, String msg) {
        super(msg);
    }

    public InitializationException(int code, String msg, Throwable t) {
        super(msg, t);
    }

    public InitializationException(int code, Throwable t) {
        super(t);
    }
}
