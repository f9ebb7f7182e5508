/*
 * Stand-in for the outside ncsa.tools.common library, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.common;

public class NCSAConstants {
    public static final String LINE_SEP = System.getProperty("line.separator");
}
