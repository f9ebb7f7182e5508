package ncsa.tools.ogrescript.tasks.system;

import ncsa.tools.common.util.XmlUtils;
import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.elf.core.utils.Debug;
import ncsa.tools.elf.core.utils.Progress;
import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Prints the message to stdout, the log, the debug output or the progress monitor.
 * 
 */
public class Echo extends OgreScriptBaseTask
{
    /**
     * Name by which this task is defined in XML.
     */
    public static final String TAG_SELF = "echo";

    /** The thing to print. Can be anything with a string representation. */
    private Object message = null;

    /**
     * Should we print this to STDOUT?
     */
    private boolean stdout = false;

    /**
     * Should this be written to the progress monitor?
     */
    private boolean progress = true;

    /**
     * Should this be written at info level?
     */
    private boolean info;


    /**
     * Should we log to the program log? This is off by default.
     */
    private boolean log = false;


    protected void wrappedExecute( final IProgressMonitor progressMonitor )  throws ScriptExecutionException
    {

        // A non-String message is rendered as XML before printing. A String is printed as is.
        if( ! (message instanceof String) )
        {
            try
            {
                message = XmlUtils.asXML( message );
            }
            catch( Throwable t )
            {
                // Only logged. The message keeps its original object and is printed through
                // toString.
                Debug.error( this, "could not pretty print " + message, t );
            }
        }

        // Exactly one destination is used, in priority order: stdout, log, info, progress, debug.
        // Only the first flag that is set counts.
        if( this.stdout )
        {
            System.out.println( this.message );
        }
        else if( this.log )
        {
            Logger.getLogger( this.getClass() ).info( this.message );
        }
        else if( this.info )
        {
            Debug.info( this, "ECHO: " + this.message.toString() );
        }
        else if( this.progress )
        {
            // progress defaults to true, so the debug branch is reached only when progress is
            // false and no other flag is set.
            Progress.progress( this, "ECHO: " + this.message.toString() );
        }
        else
        {
            Debug.debug( this, "ECHO: " + this.message.toString() );
        }
    } // end wrappedExecute


    public void setMessage( final Object message )
    {
        this.message = message;
    }

    public void setStdout( final boolean stdout )
    {
        this.stdout = stdout;
    }

    /**
     * Set the attribute to echo values using toString.
     * @param value
     */
    public void setToString( final Object value )
    {
        // Converts immediately, so the stored value is a String and the XML rendering is skipped.
        this.message = value.toString();
    }

    /**
     * Set to true if the progress monitor should be included in the echo.
     * @param progress Is the PM included in the echo? Default is <code>true</code>
     */
    public void setProgress( final boolean progress )
    {
        this.progress = progress;
    }

    /**
     * Set to log through this class's log4j logger.
     * @param log
     */
    public void setLog( final boolean log )
    {
        this.log = log;
    }


    public void setInfo( final boolean info )
    {
        this.info = info;
    }


} // end class
