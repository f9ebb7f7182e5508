package ncsa.tools.ogrescript.tasks.util;

import java.util.Vector;
import java.util.regex.Pattern;

import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;

/** 
 * Task that collects a set of indexed entries into a (nested) list.
 */
public class MergeEntries extends OgreScriptBaseTask {
    ///////////////////////////////////////////////////////////////////////
    //          Constants
    ///////////////////////////////////////////////////////////////////////
    /** Name of xml tag associated with this class. */
    public static final String TAG_SELF = "merge-entries";

    ///////////////////////////////////////////////////////////////////////
    //          Class Attributes
    ///////////////////////////////////////////////////////////////////////
    private String prefix;
    private String delim = ".";

    private String listName;
    private boolean globalEntries = false;
    private boolean globalList = true;
    /**
     * Must be at least 1. It fixes how many index segments a matching name has and how deep the
     * result nests.
     */
    private int numDimensions = 1;

    ///////////////////////////////////////////////////////////////////////
    //          Main method invoked by Taskable.
    ///////////////////////////////////////////////////////////////////////
    /**
     * Merges a set of indexed entries into a (nested) list.
     */
    protected void wrappedExecute (IProgressMonitor m) 
    throws ScriptExecutionException {
        try {
            // Names are gathered first so that every size is known before any entry is read or
            // removed.
            String[] matches = getNames ();
            int[] dims = getDimensions (matches);
            Vector starterVector = new Vector ();
            addEntries (starterVector, dims, 0, "");

            // The fallback is written into the field itself, so it is still in place on any later
            // run.
            if (listName == null)
                listName = prefix;

            // The merged list is always declared; only its scope is configurable.
            environment.addEntry 
                (listName, starterVector, globalList, true);
        } catch (Throwable t) {
            throw new ScriptExecutionException (t);
        }
    }

    private String[] getNames () {
        // Builds the pattern prefix plus one delimiter and digit run per dimension. With prefix
        // "x", delim "." and two dimensions it is "x[.][0-9]*[.][0-9]*". Wrapping each delimiter
        // character in brackets makes "." literal, and the prefix is quoted, so it is matched as
        // written.
        StringBuffer reStringBuffer = new StringBuffer (Pattern.quote (prefix));
        char[] delimChars = delim.toCharArray ();
        for (int count = 0; count < numDimensions; count++) {
            for (int idx = 0; idx < delimChars.length; idx++)
                reStringBuffer.append ("[")
                    .append (delimChars[idx]).append ("]");
            reStringBuffer.append ("[0-9]*");
        }
        return environment.getMatchingEntryNames 
            (reStringBuffer.toString ());
    }

    private int[] getDimensions (String[] matches) {
        int[] dims = new int[numDimensions];
        for (int idx = 0; idx < matches.length; idx++) {
            // Only the part after the prefix is split, so a prefix holding the delimiter is not
            // cut; splitting drops empty tokens and cuts on any delim character.
            String[] tokens = StringUtils.split (matches[idx].substring (prefix.length ()), delim);
            // Each size is the largest index seen plus one. For "x.0.1" and "x.2.0" dims becomes
            // [3, 2].
            for (int j = 0; j < tokens.length; j++)
                dims[j] = Math.max (dims[j], 
                                      Integer.parseInt (tokens[j]) + 1);
        }
        return dims;
    }

    /**
     * Adds elements in new dimension.
     */
    private void addEntries (Vector currentVector, int[] dims, 
                             int dimIdx, String currentSuffix) 
    throws Throwable {
        // At the last dimension, entries are read in index order. Gaps become null, so positions
        // still line up with the indices.
        if (dimIdx == dims.length-1) {
            for (int idx = 0; idx < dims[dimIdx]; idx++) {
                String name = prefix + currentSuffix + delim + idx;
                Object entry = 
                    environment.dereference (name, null, globalEntries);
                currentVector.add (entry);
                // Found entries are removed, so the merge consumes them.
                if (entry != null)
                    environment.removeEntry (name);
            }
        } else {
            // Higher dimensions add one nested Vector per index. dims [3, 2] gives three Vectors
            // of two elements each, read from x.0.0 through x.2.1.
            for (int idx = 0; idx < dims[dimIdx]; idx++) {
                Vector newVector = new Vector ();
                currentVector.add (newVector);
                addEntries (newVector, dims, dimIdx+1,
                                currentSuffix + delim + idx);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////
    //          Public setters.
    ///////////////////////////////////////////////////////////////////////

    public void setListName (String listName) {
        this.listName = listName;
    }

    public void setPrefix (String prefix) {
        this.prefix = prefix;
    }

    public void setGlobalEntries (boolean globalEntries) {
        this.globalEntries = globalEntries;
    }

    public void setGlobalList (boolean globalList) {
        this.globalList = globalList;
    }

    public void setNumDimensions (int numDimensions) {
        this.numDimensions = numDimensions;
    }

    public void setDelim (String delim) {
        this.delim = delim;
    }


}
