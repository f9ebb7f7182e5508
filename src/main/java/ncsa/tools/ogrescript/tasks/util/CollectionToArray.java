/*
 * Converts a Collection into an Object[] and binds the array in the script runtime environment
 * under a given name. The setters fill the fields, then wrappedExecute builds the array and passes
 * it to environment.addEntry with the global and declare flags. Errors, including a null
 * collection, are rethrown as a ScriptExecutionException tagged "CollectionToArray".
 */
package ncsa.tools.ogrescript.tasks.util;

import java.util.Collection;

import ncsa.tools.common.util.ListUtils;
import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * OgreScript task that adds an array to the runtime environment of a
 * given name whose elements are retrieved from a collection.
 */
public class CollectionToArray extends OgreScriptBaseTask {
    ///////////////////////////////////////////////////////////////////////
    //          Class Attributes
    ///////////////////////////////////////////////////////////////////////
    private Collection collection;
    private String name;
    private boolean global = false;
    private boolean declare = true;
    private boolean recur = false;

    /**
     * Adds an array to the runtime environment.
     */
    protected void wrappedExecute (IProgressMonitor m) 
    throws ScriptExecutionException {
        try { 
            // With recur set, the conversion goes through ListUtils.toArray; otherwise toArray
            // returns a new array of the elements in the collection's iteration order, so later
            // changes to the collection do not show in it.
            Object[] array = recur ? ListUtils.toArray (collection) :
	        collection.toArray ();
            environment.addEntry (name, array, global, declare);
        } catch (Throwable t) {
            throw new ScriptExecutionException ("CollectionToArray", t);
        }
    }

    ///////////////////////////////////////////////////////////////////////
    //          Public setter methods.
    ///////////////////////////////////////////////////////////////////////

    public void setCollection (Collection collection) {
        this.collection = collection;
    }

    public void setDeclare (boolean declare) {
        this.declare = declare;
    }

    public void setGlobal (boolean global) {
        this.global = global;
    }

    public void setName (String name) {
	this.name = name;
    }

    public void setRecur (boolean recur) {
        this.recur = recur;
    }
}
