/*
 * Stand-in for the outside ncsa.tools.common library, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.common.eclipse.descriptors.exceptions;

import ncsa.tools.common.exceptions.BaseCommonException;

public class UnknownExtensionException extends BaseCommonException {
    public UnknownExtensionException(String msg) {
        super(msg);
    }

    public UnknownExtensionException(Throwable t) {
        super(t);
    }
}
