/*
 * Empties a collection supplied through setCollection when the task executes. The collection is
 * cleared in place, so every holder of a reference to it sees it empty afterwards.
 */
package ncsa.tools.ogrescript.tasks.util;

import java.util.Collection;

import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.tasks.OgreScriptTask;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Unlike the sibling tasks, this one extends OgreScriptTask and has no try block, so an exception
 * thrown by clear leaves wrappedExecute as is instead of being wrapped in a
 * ScriptExecutionException.
 */
public class ClearCollection extends OgreScriptTask {
    ///////////////////////////////////////////////////////////////////////
    //          Constants
    ///////////////////////////////////////////////////////////////////////
    /** Name of xml tag associated with this class. */
    public static final String TAG_SELF = "clear-collection";

    ///////////////////////////////////////////////////////////////////////
    //          Class Attributes
    ///////////////////////////////////////////////////////////////////////
    private Collection collection;

    ///////////////////////////////////////////////////////////////////////
    //          Abstract BaseTask method
    ///////////////////////////////////////////////////////////////////////
    /**
     * Clears the collection.
     */
    protected void wrappedExecute (IProgressMonitor m) 
    throws ScriptExecutionException {
        // With no collection set, the task does nothing and succeeds.
        if (collection != null)
            collection.clear ();
    }

    ////////////////////////////////////////////////////////////////////////
    //          Setter method.
    ////////////////////////////////////////////////////////////////////////

    /**
     * Sets the 'collection' attribute.
     */
    public void setCollection (Collection v) { collection = v; }

}
