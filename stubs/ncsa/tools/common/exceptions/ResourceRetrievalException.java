/*
 * Stand-in for the outside ncsa.tools.common library, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.common.exceptions;

public class ResourceRetrievalException extends BaseCommonException {
    public ResourceRetrievalException(String msg) {
        super(msg);
    }

    public ResourceRetrievalException(String msg, Throwable t) {
        super(msg, t);
    }
}
