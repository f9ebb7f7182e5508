/*
 * Turns a list, map or other object into a string and binds that string in the script runtime
 * environment. wrappedExecute passes the object and six delimiter strings to
 * ListUtils.listSerialization. It hands the result, with the name and the global and declare
 * flags, to environment.addEntry. Failures are rethrown as a ScriptExecutionException tagged
 * "ListSerialization".
 */
package ncsa.tools.ogrescript.tasks.util;

import java.util.List;
import java.util.Map;

import ncsa.tools.common.util.ListUtils;
import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Task that accepts a java List or Map and adds its serialized form to the
 * runtime environment.
 */
public class ListSerialization extends OgreScriptBaseTask {
    ///////////////////////////////////////////////////////////////////////
    //          Class Attributes
    ///////////////////////////////////////////////////////////////////////
    private Object toSerialize;
    private String name;
    private boolean global = false;
    private boolean declare = true;
    /**
     * Each delimiter can be replaced through its setter, and the string produced uses whatever
     * values are set when wrappedExecute runs.
     */
    private String separator = ", ";
    private String cStartDelim = "[";
    private String cEndDelim = "]";
    private String assignment = "=";
    private String mStartDelim = "{";
    private String mEndDelim = "}";

    ///////////////////////////////////////////////////////////////////////
    //          Overriding BaseTask method
    ///////////////////////////////////////////////////////////////////////
    /**
     * Adds a string serialization to the runtime environment.
     */
    protected void wrappedExecute (IProgressMonitor m) 
    throws ScriptExecutionException {
        try { 
            String listSerialization = null;
            // A null object skips serialization but still binds the name to null.
            if (toSerialize != null) {
                // The delimiters go in the order collection start and end, then map start and end,
                // then assignment and separator; the defaults are "[", "]", "{", "}", "=" and ",
                // ".
                listSerialization = ListUtils.listSerialization
                    (toSerialize, 
                     cStartDelim, cEndDelim,
                     mStartDelim, mEndDelim,
                     assignment, separator);
            }
            environment.addEntry (name, listSerialization, global, declare);
        } catch (Throwable t) {
            throw new ScriptExecutionException ("ListSerialization", t);
        }
    }

    ///////////////////////////////////////////////////////////////////////
    //          Setter methods.
    ///////////////////////////////////////////////////////////////////////

    public void setAssignment (String v) { assignment = v; }

    public void setCEndDelim (String v) { cEndDelim = v; }

    public void setCStartDelim (String v) { cStartDelim = v; }

    public void setDeclare (boolean v) { declare = v; }

    public void setGlobal (boolean v) { global = v; }

    /**
     * setMap, setObject and setList all write the single toSerialize field, so when more than one
     * is called, only the last call counts.
     */
    public void setMap (Map v) { toSerialize = v; }

    public void setObject (Object v) { toSerialize = v; }

    public void setList (List v) { toSerialize = v; }

    public void setMEndDelim (String v) { mEndDelim = v; }

    public void setMStartDelim (String v) { mStartDelim = v; }

    public void setName (String v) { name = v; }

    public void setSeparator (String v) { separator = v; }

}
