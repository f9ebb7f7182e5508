/*
 * Stores a value at a numbered position in a List or array, as the entry hook of an Assign task.
 * handleEntry checks that index and target are set, pads a list with nulls up to the index, and
 * then writes the value with List.set or reflective Array.set. Any other target type, or a failed
 * array write, ends in an EnvironmentAccessException.
 */
package ncsa.tools.ogrescript.tasks.util;

import java.lang.reflect.Array;
import java.util.List;

import ncsa.tools.ogrescript.exceptions.EnvironmentAccessException;
import ncsa.tools.ogrescript.tasks.core.Assign;

/**
 * Task that populates an indexed object
 */
public class Set extends Assign {
    ///////////////////////////////////////////////////////////////////////
    //          Constants
    ///////////////////////////////////////////////////////////////////////
    /** Name of xml tag associated with this class. */
    public static final String TAG_SELF = "assign-to-index";

    ///////////////////////////////////////////////////////////////////////
    //          Class Attributes
    ///////////////////////////////////////////////////////////////////////
    private int index = -1;
    /**
     * Any List or array; the position comes from the index field, which stays -1 until setIndex is
     * called.
     */
    private Object indexed;

    ///////////////////////////////////////////////////////////////////////
    //          Class Methods
    ///////////////////////////////////////////////////////////////////////

    /**
     * Constructor.
     */
    public Set () {
        configured = true;
    }

    ////////////////////////////////////////////////////////////////////////
    //          Implementing Assign base class methods.
    ////////////////////////////////////////////////////////////////////////
    /**
     * Hook for subclasses.
     */
    protected void handleEntry (Object o) throws EnvironmentAccessException {
	// A negative index, including the -1 default, raises IndexOutOfBoundsException rather than
	// EnvironmentAccessException.
	if (index < 0) 
	    throw new IndexOutOfBoundsException (this + ": index was not set");

        if (indexed == null)
	    throw new EnvironmentAccessException  
                ("cannot set " + o + " at index " + index +  
                 ": indexed object was null");

        // pad the list with nulls so that the index exists
        if (indexed instanceof List)
	    for (int idx = ((List) indexed).size () - 1; idx < index; idx++)
		((List) indexed).add (null);

        // The padding loop adds index - size + 1 nulls when the index is at or past the end. A
        // list of size 2 with index 4 gets three nulls and reaches size 5, so set(4) is valid; a
        // smaller index adds none, and set replaces the existing element.
        if (indexed instanceof List)
	    ((List) indexed).set (index, o);
	else if (indexed.getClass ().isArray ()) 
            try {
                // Arrays are not grown. Array.set fails on an index past the length, or on a value
                // the component type cannot hold, such as null for a primitive array, and the
                // failure is wrapped with the index, array and value.
                Array.set (indexed, index, o);
	    } catch (Throwable t) {
		throw new EnvironmentAccessException 
                    ("could not set index " + index + " of " + 
                     indexed + " to " + o, t);
            }
        else
            throw new EnvironmentAccessException 
                ("cannot set " + o + " at index " + index + ": " +
                 indexed + " is not an indexed collection or array");
    }

    ////////////////////////////////////////////////////////////////////////
    //          Setter methods.
    ////////////////////////////////////////////////////////////////////////

    /**
     * Sets the 'indexed' attribute.
     */
    public void setIndexed (Object v) { indexed = v; }

    /**
     * Sets the 'index' attribute.
     */
    public void setIndex (int v) { index = v; }

}
