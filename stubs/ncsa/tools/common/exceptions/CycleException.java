/*
 * Stand-in for the outside ncsa.tools.common library, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.common.exceptions;

public class CycleException extends BaseCommonException {
    public CycleException(String msg) {
        super(msg);
    }
}
