package ncsa.tools.ogrescript;

import ncsa.tools.ogrescript.data.ElementWrapper;

/**
 * An object that is handed its wrapper and evaluates its own attributes and children, instead of
 * having ElementWrapper apply them.
 */
public interface ISelfConfiguring {
    void setWrapper(ElementWrapper wrapper);
}
