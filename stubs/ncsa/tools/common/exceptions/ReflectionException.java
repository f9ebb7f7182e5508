/*
 * Stand-in for the outside ncsa.tools.common library, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.common.exceptions;

public class ReflectionException extends BaseCommonException {
    public ReflectionException(String msg) {
        super(msg);
    }

    public ReflectionException(String msg, Throwable t) {
        super(msg, t);
    }
}
