package ncsa.tools.ogrescript.tasks.util;

import java.util.Map;

import ncsa.tools.ogrescript.exceptions.EnvironmentAccessException;
import ncsa.tools.ogrescript.tasks.core.Assign;

/**
 * Task that puts all entries of a map value into a map.
 */
public class PutAll extends Assign {
    ///////////////////////////////////////////////////////////////////////
    //          Constants
    ///////////////////////////////////////////////////////////////////////
    /** Name of xml tag associated with this class. */
    public static final String TAG_SELF = "put-all";

    ///////////////////////////////////////////////////////////////////////
    //          Class Attributes
    ///////////////////////////////////////////////////////////////////////
    private Map map;

    ///////////////////////////////////////////////////////////////////////
    //          Class Methods
    ///////////////////////////////////////////////////////////////////////

    /**
     * Constructor.
     */
    public PutAll () {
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
	// A null target or a null value is silently ignored.
	if (map != null && o != null) {
	    // Any value that is not a Map is rejected. Entries from the value replace existing ones
	    // with equal keys.
	    if (o instanceof Map)
		map.putAll ((Map) o);
	    else
		throw new EnvironmentAccessException 
                    ("cannot put all for value: " + o + 
                     "; not a map"); 
	}
    }

    ////////////////////////////////////////////////////////////////////////
    //          Setter methods.
    ////////////////////////////////////////////////////////////////////////

    /**
     * Sets the 'map' attribute.
     */
    public void setMap (Map v) { map = v; }

}
