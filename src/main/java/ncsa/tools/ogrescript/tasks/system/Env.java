package ncsa.tools.ogrescript.tasks.system;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import ncsa.tools.common.util.SystemUtils;
import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.elf.core.utils.Debug;
import ncsa.tools.ogrescript.exceptions.EnvironmentAccessException;
import ncsa.tools.ogrescript.tasks.OgreScriptTask;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Adds variables representing the running process' environment to
 * the script's variables collection.
 *
 */
public class Env extends OgreScriptTask
{
    /**
     * Name by which this task is defined in XML.
     */
	public static final String TAG_SELF = "env";

	/**
	 * Give each env variable a prefix. The default is "env."
	 */
	private String prefix = TAG_SELF;

	/**
	 * Should we dump all writes to the environment to the trace log?
	 */
	private boolean dumpAll = false;

	/**
	 * Copies each "name=value" line of the process environment into a script variable named prefix
	 * plus the name. With the default prefix "env", PATH becomes "env.PATH".
	 */
	protected void wrappedExecute( final IProgressMonitor progressMonitor ) throws ScriptExecutionException
	{
		List propertyLines = SystemUtils.envToProperties( false );
		String dottedPrefix = prefix;
		if( !"".equals( prefix ) )
		{
		    // The dot is appended at run time, to a copy, so setPrefix takes the name without a
		    // dot and a second run adds no second dot. An empty prefix adds no dot.
		    dottedPrefix += ".";
		}

		// This assumes that each line returned has a format of "name=value".  No spaces.

		for( Iterator iterator = propertyLines.iterator();  iterator.hasNext();  )
		{
			String property = (String)iterator.next();
			if( dumpAll )
			{
			    Debug.debug( this, property );
			}
			// Splits at the first '=' only, so "A=x=y" gives ["A", "x=y"] and "A==x" gives
			// ["A", "=x"]: the value arrives whole.
			String[] parts = property.split( "=", 2 );
			try
			{
			    // A line with no value, such as "A=", yields an empty value and is skipped.
			    if( parts.length > 1 && parts[1].length() > 0 )
			    {
			        // Same flags Grep uses for a global declare.
			        environment.addEntry( dottedPrefix + parts[0], parts[1], true, true );
			    }
			}
			catch(EnvironmentAccessException ex)
			{
			    throw new ScriptExecutionException("Failed to add to environment: "
			            + Arrays.asList( parts ), ex);
			}
		}

	} // end wrappedExecute()

    public String getPrefix()
    {
        return prefix;
    } // end getPrefix()

    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    public boolean isDumpAll()
    {
        return dumpAll;
    }

    public void setDumpAll( boolean dumpAll )
    {
        this.dumpAll = dumpAll;
    }



}
