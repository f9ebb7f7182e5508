/*
 * Copies an Object[] into a new List and binds the list in the script runtime environment under a
 * given name. The setters fill the fields, then wrappedExecute builds the list once and passes it
 * to environment.addEntry with the global and declare flags. Any failure, including a null array,
 * is rethrown as a ScriptExecutionException tagged "ArrayToList".
 */
package ncsa.tools.ogrescript.tasks.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ncsa.tools.common.util.ListUtils;
import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * OgreScript task that adds a <code>java.util.List</code> to the runtime 
 * environment of a given name whose elements are retrieved from an array.
 */
public class ArrayToList extends OgreScriptBaseTask {
    ///////////////////////////////////////////////////////////////////////
    //          Class Attributes
    ///////////////////////////////////////////////////////////////////////
    private Object[] array;
    private String name;
    private boolean global = false;
    /**
     * Passed unchanged as the declare argument of addEntry; defaults to true, while global
     * defaults to false.
     */
    private boolean declare = true;
    private boolean recur = false;

    /**
     * Adds a list to the runtime environment.
     */
    protected void wrappedExecute (IProgressMonitor m) 
    throws ScriptExecutionException {
        try { 
            // With recur set, ListUtils.toList builds the list; otherwise Arrays.asList is copied
            // into an ArrayList so the result can grow and is separate from the array.
            List list = recur ? ListUtils.toList (array) :
                new ArrayList (Arrays.asList (array));
            environment.addEntry (name, list, global, declare);
        } catch (Throwable t) {
            throw new ScriptExecutionException ("ArrayToList", t);
        }
    }

    ///////////////////////////////////////////////////////////////////////
    //          Public setter methods.
    ///////////////////////////////////////////////////////////////////////

    public void setArray (Object[] array) {
        this.array = array;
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
