package ncsa.tools.ogrescript.tasks.system;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ncsa.tools.common.util.PathUtils;
import ncsa.tools.common.util.SystemUtils;
import ncsa.tools.common.util.UriUtils;
import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Invokes tar on a list of paths or an expression describing the paths.
 * 
 */
public class Tar extends OgreScriptBaseTask
{
    /**
     * Name by which this task is defined in XML.
     */
    public static final String TAG_SELF = "tar";

    /** The path of the tar file that is to be created. */
    private File tarPath;

    /** Base directory of the thing being tarred up for tar. */
    private File tarBaseDir;

    /** Use an List of paths. */
    private List paths;

    /** Or use an expression. */
    private String sourceExpression;

    /** Set verbose mode. */
    private boolean verbose = false;

    /**
     * Should we zip up the result?
     */
    private boolean zip = false;

    /**
     * If set, use these paths before trying default bash paths.
     */
    private List altShellPaths;

    /**
     * Builds the tar at tarPath from tarBaseDir. When both inputs are set, sourceExpression wins
     * over the path list. Having neither is an error. tarPath and tarBaseDir are passed on
     * unchecked, and every failure is wrapped as a ScriptExecutionException.
     */
    protected void wrappedExecute( final IProgressMonitor progressMonitor ) throws ScriptExecutionException
    {
        try
        {
            if( sourceExpression != null )
            {

                SystemUtils.tar( tarPath, tarBaseDir, sourceExpression, this.verbose, this.zip, this.altShellPaths );
            }
            else if( this.paths != null )
            {
                SystemUtils.tar( this.tarPath, this.tarBaseDir, pathsToExpression(), this.verbose, this.zip, this.altShellPaths );
            }
            else
            {
                // Thrown inside the try so that it is wrapped by the catch below.
                throw new IllegalArgumentException( "no paths or source expression defined" );
            }
        }
        catch( Throwable t )
        {
            throw new ScriptExecutionException( t );
        }
    } // end wrappedExecute(..)

    /**
     * Turn the list of elements to tar into a space-separated expression of quoted paths.
     * @return the expression for the path elements to tar.
     */
    private String pathsToExpression()
    {
        StringBuffer result = new StringBuffer();

        // Joins each element's toString, quoted for the shell, with single spaces. For example,
        // ["a", "b c"] becomes "'a' 'b c'", and an empty list gives "".
        for( Iterator iterator = this.paths.iterator();  iterator.hasNext(); )
        {
            Object path = iterator.next();
            result.append( "'" ).append( String.valueOf( path ).replace( "'", "'\\''" ) ).append( "'" );
            result.append( " " );
        }

        // Drops the separator appended after the last element.
        return result.toString().trim();
    }

    /**
     * Adds a path to the list of elements to tar.
     * @param path the element to tar.
     */
    public void addPath( final String path ) throws ScriptExecutionException
    {
        // Created lazily, so addPath appends to whatever list is current, including one passed to
        // setPaths.
        if( this.paths == null )
        {
            this.paths = new ArrayList();
        }

        try
        {

            URI uri = UriUtils.ensureUri( path );
            // Only file-scheme URIs are accepted. Others are rejected before anything is added.
            if( ! ("file".equals(uri.getScheme())) )
            {
                throw new ScriptExecutionException( "uri: " + uri + " is not local, cannot tar" );
            }

            // Keeps only PathUtils.getName of the URI, unlike the full path Chmod stores, so
            // entries are taken relative to tarBaseDir.
            this.paths.add( PathUtils.getName( uri ) );
        }
        catch( URISyntaxException ue )
        {
            throw new ScriptExecutionException( ue );
        }

    }

    /**
     * Adds an alternate bash path to try before using default bash.
     * These paths are used in the order added.
     * @param bashPath path to search
     */
    public void addAltBashPath( final String bashPath )
    {
        // Kept in insertion order, which is the order in which the shells are tried.
        if( altShellPaths == null )
        {
            altShellPaths = new ArrayList();
        }
        altShellPaths.add( bashPath );
    }


    /**
     * Replaces the list, discarding paths added earlier with addPath.
     */
    public void setPaths( final List paths )
    {
        this.paths = paths;
    }


    /**
     * @param altShellPaths the altShellPaths to set
     */
    public void setAltShellPaths( final List altShellPaths )
    {
        this.altShellPaths = altShellPaths;
    }

    /** Or use an expression.
     * @param sourceExpression the sourceExpression to set
     */
    public void setSourceExpression( final String sourceExpression )
    {
        this.sourceExpression = sourceExpression;
    }


    /**
     * @param tarBaseDir the tarBaseDir to set
     */
    public void setTarBaseDir( final File tarBaseDir )
    {
        this.tarBaseDir = tarBaseDir;
    }


    /**
     * @param outputPath the outputPath to set
     */
    public void setTarPath( final File outputPath )
    {
        this.tarPath = outputPath;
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
        this.zip = zip;
    }

} // end class
