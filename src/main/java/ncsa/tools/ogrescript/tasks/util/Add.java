package ncsa.tools.ogrescript.tasks.util;

import java.util.Collection;

import ncsa.tools.ogrescript.exceptions.EnvironmentAccessException;
import ncsa.tools.ogrescript.tasks.core.Assign;

/**
 * Task that adds a value to a collection.
 */
public class Add extends Assign {
    ///////////////////////////////////////////////////////////////////////
    //          Constants
    ///////////////////////////////////////////////////////////////////////
    /** Name of xml tag associated with this class. */
    public static final String TAG_SELF = "add-to-collection";

    ///////////////////////////////////////////////////////////////////////
    //          Class Attributes
    ///////////////////////////////////////////////////////////////////////
    private Collection collection;

    ///////////////////////////////////////////////////////////////////////
    //          Class Methods
    ///////////////////////////////////////////////////////////////////////

    /**
     * Constructor.
     */
    public Add () {
        // Assign's configured flag is set at construction, so instances made without further setup
        // still count as configured.
        configured = true;
    }

    ////////////////////////////////////////////////////////////////////////
    //          Overriding Assign base class methods.
    ////////////////////////////////////////////////////////////////////////
    /**
     * Hook for subclasses.
     */
    protected void handleEntry (Object o) throws EnvironmentAccessException {
        // An unset collection makes this a silent no-op. A null value is still handed to add, and
        // whether it is kept is up to the collection.
        if (collection != null)
            collection.add (o);
    }

    ////////////////////////////////////////////////////////////////////////
    //          Setter methods.
    ////////////////////////////////////////////////////////////////////////

    /**
     * Sets the 'collection' attribute.
     */
    public void setCollection (Collection v) { collection = v; }
}
