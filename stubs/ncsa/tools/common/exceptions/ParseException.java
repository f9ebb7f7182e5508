/*
 * Stand-in for the outside ncsa.tools.common library, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.common.exceptions;

public class ParseException extends BaseCommonException {
    public ParseException(String msg) {
        super(msg);
    }
}
