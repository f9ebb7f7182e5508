package ncsa.tools.ogrescript.tasks.system;

import java.util.ArrayList;

import ncsa.tools.common.util.SystemUtils;
import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.tasks.OgreScriptTask;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Calls uname with some flags.  If the data is parsed, each line is turned into a subvariable.
 *
 */
public class Uname extends OgreScriptTask {

	/**
	 * Name by which this task is defined in XML.
	 */
	public static final String TAG_SELF = "uname";

	/**
	 * Name of the return variable that this task sets.
	 */
	public static final String TAG_RETURNS = "unameInfo";

	/**
	 * Flags passed to uname. Defaults to "n".
	 */
	private String options = "n";

	/**
	 * Should we parse result into name-value pairs that are children of
	 * the return variable?
	 */
	private boolean parsed = true;

	public Uname()
	{
		// Registers the return variable name used when the script does not rename it.
		defaultReturnValueNames = new String[]{ TAG_RETURNS };
	}

	protected void wrappedExecute(IProgressMonitor progressMonitor) throws ScriptExecutionException
	{
		// A new list on each run, so lines never accumulate across executions.
		ArrayList parts = new ArrayList();
		// Both forms are always computed. parsed only selects which one is returned: the list of
		// parsed lines or the raw output.
		String result = SystemUtils.uname(this.options, parts);
		if(parsed)
		{
			setReturnValue( TAG_RETURNS, parts);
		}
		else
		{
			setReturnValue( TAG_RETURNS, result );
		}
	}

	public void setOptions( final String options )
	{
		this.options = options;
	}


	/**
	 * @param parsed the parsed to set
	 */
	public void setParsed( final boolean parsed )
	{
		this.parsed = parsed;
	}


}
