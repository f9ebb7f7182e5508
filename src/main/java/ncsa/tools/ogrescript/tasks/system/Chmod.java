package ncsa.tools.ogrescript.tasks.system;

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
 * Invokes chmod on a file, a list of paths, or an expression describing the paths.
 * 
 */
public class Chmod extends OgreScriptBaseTask
{
    /**
     * Name by which this task is defined in XML.
     */
    public static final String TAG_SELF = "chmod";

    /** Use an List of paths. */
    private List paths;

    /** Or use an expression. */
    private String pathExpression;

    /** Set permissions to what? */
    private String permissions;

    /**
     * Should the chmod be recursive?
     */
    private boolean recursive = false;

    /**
     * If set, use these paths before trying default bash paths.
     */
    private List altShellPaths;

    /**
     * Runs chmod with the configured permissions. When both inputs are set, pathExpression wins
     * over the path list. Having neither is an error. Every failure, including that one, reaches
     * the script as a ScriptExecutionException.
     */
    protected void wrappedExecute( final IProgressMonitor progressMonitor ) throws ScriptExecutionException
    {
        try
        {
            if( pathExpression != null )
            {
                SystemUtils.chmod( this.permissions, pathExpression, recursive, altShellPaths );
            }
            else if( paths != null )
            {
                SystemUtils.chmod( this.permissions, pathsToExpression(), recursive, altShellPaths );
            }
            else
            {
                // Thrown inside the try so that it is wrapped by the catch below like any other
                // failure.
                throw new IllegalArgumentException( "no paths or path expression defined" );
            }
        }
        catch( Throwable t )
        {
            // Catches Throwable, so runtime errors from the chmod call are also reported as script
            // errors.
            throw new ScriptExecutionException( t );
        }
    } // end wrappedExecute(..)

    /**
     * Turn the list of elements to chmod into a space-separated expression of quoted paths.
     * @return the expression for the path elements to chmod.
     */
    private String pathsToExpression()
    {
        StringBuffer result = new StringBuffer();

        // Joins each element's toString, quoted for the shell, with single spaces. For example,
        // ["/a", "/b c"] becomes "'/a' '/b c'", and an empty list gives "".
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
     * Adds a path to the list of elements to chmod.
     * @param path the element to chmod.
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
        		throw new ScriptExecutionException( "uri: " + uri + " is not local, cannot chmod" );
        	}
        	
            // Stores the full normalized local path, not only its name.
            this.paths.add( PathUtils.getNormalizedPath( uri ) );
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
	 * Use an List of paths. 
     * @param paths the paths to set
     */
    public void setPaths( final List paths )
    {
        // Replaces the list, discarding paths added earlier with addPath.
        this.paths = paths;
    }


    /** Or use an expression. 
     * @param pathExpression the pathExpression to set
     */
    public void setPathExpression( final String pathExpression )
    {
        this.pathExpression = pathExpression;
    }


    /**
     * @param altShellPaths the altShellPaths to set
     */
    public void setAltShellPaths( final List altShellPaths )
    {
        this.altShellPaths = altShellPaths;
    }


    /**
     * @param permissions the permissions to set
     */
    public void setPermissions( final String permissions )
    {
        this.permissions = permissions;
    }


    /**
     * @param recursive the recursive to set
     */
    public void setRecursive( final boolean recursive )
    {
        this.recursive = recursive;
    }




} // end class
