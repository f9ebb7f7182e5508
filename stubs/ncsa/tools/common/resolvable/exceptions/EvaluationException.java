/*
 * Stand-in for the outside ncsa.tools.common library, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.common.resolvable.exceptions;

import ncsa.tools.common.exceptions.BaseCommonException;

public class EvaluationException extends BaseCommonException {
    public EvaluationException(String msg) {
        super(msg);
    }

    public EvaluationException(Throwable t) {
        super(t);
    }
}
