package ncsa.tools.ogrescript.tasks.system;

import java.io.File;

import ncsa.tools.common.util.SystemUtils;
import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Creates a symlink.
 *
 */
public class Symlink extends OgreScriptBaseTask
{
    /**
     * Name by which this task is defined in XML.
     */
    public static final String TAG_SELF = "symlink";

    public File from;

    public File to;

    /**
     * Both ends are checked before linking so that the error names which one is missing. Failures
     * from the link call are wrapped.
     */
    protected void wrappedExecute( final IProgressMonitor progressMonitor ) throws ScriptExecutionException
    {
        if( from == null )
        {
            throw new ScriptExecutionException( "no from file defined" );
        }
        if( to == null )
        {
            throw new ScriptExecutionException( "no to file defined" );
        }

        try
        {
            // from is the existing original and to is where the link is created.
            SystemUtils.link( from, to );
        }
        catch(Throwable t)
        {
            throw new ScriptExecutionException( t );
        }

    } // end wrappedExecute()

    /**
     * Where is the original thing?
     * @param from the from to set
     */
    public void setFrom( final File from )
    {
        this.from = from;
    }

    /**
     * Create a link here.
     * @param to the to to set
     */
    public void setTo( final File to )
    {
        this.to = to;
    }


}
