package ncsa.tools.ogrescript.tasks.util;

import java.util.Map;

import ncsa.tools.ogrescript.exceptions.EnvironmentAccessException;
import ncsa.tools.ogrescript.tasks.core.Assign;

/**
 * Task that puts a value in a map using a given key.
 */
public class Put extends Assign {
    ///////////////////////////////////////////////////////////////////////
    //          Constants
    ///////////////////////////////////////////////////////////////////////
    /** Name of xml tag associated with this class. */
    public static final String TAG_SELF = "put";

    ///////////////////////////////////////////////////////////////////////
    //          Class Attributes
    ///////////////////////////////////////////////////////////////////////
    private String key;
    /**
     * Only a String key can be set, so every put uses a String key.
     */
    private Map map;


    /**
     * Constructor.
     */
    public Put () {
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
        // An unset map makes this a no-op. A null key is refused even for maps that allow one, but
        // a null value is passed to put.
        if (map != null) {
	    if (key == null)
		throw new EnvironmentAccessException  
                    ("cannot put " + o + " into map " + map + 
                     "; key was null");
	    
	    // Any value already stored under the key is replaced.
	    map.put (key, o);
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //          Setter methods.
    ////////////////////////////////////////////////////////////////////////

    /**
     * Sets the 'key' attribute.
     */
    public void setKey (String v) { key = v; }

    /**
     * Sets the 'map' attribute.
     */
    public void setMap (Map v) { map = v; }

}
