/*
 * Parses a string into a data structure and binds the result in the script runtime environment.
 * wrappedExecute forwards the string, six configurable delimiter strings and an optional pattern
 * list to ListUtils.listDeserialization. It then calls environment.addEntry with the name and the
 * global and declare flags. Any failure is rethrown as a ScriptExecutionException tagged
 * "ListDeserialization".
 */
package ncsa.tools.ogrescript.tasks.util;

import java.util.List;

import ncsa.tools.common.util.ListUtils;
import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Task that accepts a string serialization of an OgreScript data structure
 * and adds the deserialized object to the OgreScript runtime environment.
 */
public class ListDeserialization extends OgreScriptBaseTask {
    ///////////////////////////////////////////////////////////////////////
    //          Class Attributes
    ///////////////////////////////////////////////////////////////////////
    private String serialization;
    /**
     * Optional; it stays null unless setPattern is called, and it is forwarded to the parser as
     * is.
     */
    private List pattern = null;
    private String name;
    private boolean global = false;
    private boolean declare = true;
    /**
     * The default separator, bracket pairs and assignment sign equal those of ListSerialization,
     * so both tasks use the same settings unless one of them is changed.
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
            Object deserializedObject = null;
            // With no serialization set, the parser is skipped, but addEntry still runs, so the
            // name is bound to null rather than left unbound.
            if (serialization != null) {
                // Argument order matters here: collection start and end, then map start and end,
                // then assignment, separator and pattern.
                deserializedObject = ListUtils.
                    listDeserialization
                    (serialization,
                     cStartDelim, cEndDelim,
                     mStartDelim, mEndDelim,
                     assignment, separator,
                     pattern);
            }
            environment.addEntry 
                (name, deserializedObject, global, declare);
        } catch (Throwable t) {
            throw new ScriptExecutionException ("ListDeserialization", t);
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

    public void setSerialization (String v) { serialization = v; }

    public void setMEndDelim (String v) { mEndDelim = v; }

    public void setMStartDelim (String v) { mStartDelim = v; }

    public void setName (String v) { name = v; }

    public void setPattern (List v) { pattern = v; }

    public void setSeparator (String v) { separator = v; }

}
