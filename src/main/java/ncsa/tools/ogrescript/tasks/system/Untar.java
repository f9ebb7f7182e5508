package ncsa.tools.ogrescript.tasks.system;

import java.io.File;
import java.util.List;

import ncsa.tools.common.util.SystemUtils;
import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Extracts a tar file into a directory.
 *
 */
public class Untar extends OgreScriptBaseTask
{
    /**
     * Name by which this task is defined in XML.
     */
    public static final String TAG_SELF = "untar";

    /** Where is the tar file? */
    private File tarPath;

    /** Where should the tar be extracted? */
    private File destinationDir;

    /** Set verbose mode. */
    private boolean verbose = false;

    /**
     * Should we unzip up the result?
     */
    private boolean zip = false;

    /**
     * If set, use these paths before trying default bash paths.
     */
    private List altShellPaths;

    /**
     * A single call with no checks of its own. tarPath and destinationDir are passed as set,
     * alternate shells are tried before the default bash, and any failure is wrapped as a
     * ScriptExecutionException.
     */
    protected void wrappedExecute( final IProgressMonitor progressMonitor ) throws ScriptExecutionException
    {
        try
        {
            SystemUtils.untar( this.tarPath, this.destinationDir, this.verbose, this.zip, this.altShellPaths );
        }
        catch( Throwable t )
        {
            throw new ScriptExecutionException( t );
        }
    } // end wrappedExecute(..)

    /**
     * @param altShellPaths the altShellPaths to set
     */
    public void setAltShellPaths( final List altShellPaths )
    {
        this.altShellPaths = altShellPaths;
    }

    /**
     * @param destinationDir the destination directory to set
     */
    public void setDestinationDir( final File destinationDir )
    {
        this.destinationDir = destinationDir;
    }


    /**
     * @param tarPath the tarPath to set
     */
    public void setTarPath( final File tarPath )
    {
        this.tarPath = tarPath;
    }


    /**
     * @param verbose the verbose to set
     */
    public void setVerbose( final boolean verbose )
    {
        this.verbose = verbose;
    }


    /**
     * @param zip the zip to set
     */
    public void setZip( final boolean zip )
    {
        // When true, the archive is treated as compressed on extraction.
        this.zip = zip;
    }


} // end class
