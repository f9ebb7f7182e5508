/*
 * Removes one element from a map, list or plain collection supplied through setters.
 * wrappedExecute checks the structures in a fixed order and acts on the first one that applies, so
 * it changes at most one structure per run. Exceptions from the remove calls are not caught here.
 */
package ncsa.tools.ogrescript.tasks.util;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * OgreScript task that removes an element from a map, list or collection.
 */
public class RemoveFrom extends OgreScriptBaseTask {
    ///////////////////////////////////////////////////////////////////////
    //          Constants
    ///////////////////////////////////////////////////////////////////////
    /** Name of xml tag associated with this class. */
    public static final String TAG_SELF = "remove-from";

    ///////////////////////////////////////////////////////////////////////
    //          Class Attributes
    ///////////////////////////////////////////////////////////////////////
    private Map map;
    private List list;
    private Collection collection;
    private Integer index;
    private Object key;
    private Object value;

    ///////////////////////////////////////////////////////////////////////
    //          Concrete BaseTask implementation.
    ///////////////////////////////////////////////////////////////////////
    /**
     * Removes an element from a structure.
     */
    protected void wrappedExecute (IProgressMonitor m) 
    throws ScriptExecutionException {
	// The map branch needs both map and key; a map without a key falls through to the list and
	// collection checks.
	if (map != null && key != null)
	    map.remove (key);
	else if (list != null) {
	    // index takes precedence over value. index.intValue() selects remove(int), which drops by
	    // position, while value selects remove(Object), which drops the first equal element. For
	    // the list [5, 7], index 1 removes 7, but an Integer value of 1 removes nothing.
	    if (index != null)
		list.remove (index.intValue ());
	    else if (value != null)
		list.remove (value);
	} else if (collection != null) {
	    // A collection needs a value; without one it is left unchanged, as is a list with neither
	    // index nor value.
	    if (value != null)
	        collection.remove (value);
	}
    }

    ///////////////////////////////////////////////////////////////////////
    //          Public setter methods.
    ///////////////////////////////////////////////////////////////////////

    public void setIndex (Integer index) {
	this.index = index;
    }
 
    public void setKey (Object key) {
        this.key = key;
    }

    public void setList (List list) {
	this.list = list;
    }

    public void setMap (Map map) {
	this.map = map;
    }
	
    public void setCollection (Collection collection) {
        this.collection = collection;
    }

    public void setValue (Object value) {
        this.value = value;
    }
}
