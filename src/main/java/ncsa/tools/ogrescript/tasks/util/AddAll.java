package ncsa.tools.ogrescript.tasks.util;

import java.util.Collection;

import ncsa.tools.ogrescript.exceptions.EnvironmentAccessException;
import ncsa.tools.ogrescript.tasks.core.Assign;

/**
 * Task that adds all elements of a collection value to a collection.
 */
public class AddAll extends Assign {
    ///////////////////////////////////////////////////////////////////////
    //          Constants
    ///////////////////////////////////////////////////////////////////////
    /** Name of xml tag associated with this class. */
    public static final String TAG_SELF = "add-all";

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
    public AddAll () {
        // Assign's configured flag is set at construction, so instances made without further setup
        // still count as configured.
        configured = true;
    }

    ////////////////////////////////////////////////////////////////////////
    //          Implementing Assign base class methods.
    ////////////////////////////////////////////////////////////////////////
    /**
     * Hook for subclasses.
     */
    protected void handleEntry (Object o) throws EnvironmentAccessException {
        // A null target or a null value is silently ignored, so a missing value is not an error.
        if (collection != null && o != null) {
            // Any value that is not a Collection, including a Map or an array, is rejected with
            // its class in the message rather than added as one element.
            if (o instanceof Collection)
                collection.addAll ((Collection) o);
            else
                throw new EnvironmentAccessException 
                ("cannot add all, value not a " +
                 "collection: " + o.getClass ());
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //          Setter methods.
    ////////////////////////////////////////////////////////////////////////

    /**
     * Sets the 'collection' attribute.
     */
    public void setCollection (Collection v) { collection = v; }

}
