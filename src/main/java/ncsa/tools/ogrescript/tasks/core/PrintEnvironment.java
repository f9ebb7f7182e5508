/*
 * Writes the contents of the script environment, as returned by getContents. The text goes to
 * standard output when stdout is set, and otherwise through Debug.debug.
 */
package ncsa.tools.ogrescript.tasks.core;

import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.elf.core.utils.Debug;
import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;

import org.eclipse.core.runtime.IProgressMonitor;

public class PrintEnvironment extends OgreScriptBaseTask {
	public static final String TAG_SELF = "print-env";

	/**
	 * This is false by default, so the contents go to the debug channel unless a script sets
	 * stdout.
	 */
	private boolean stdout;

	public PrintEnvironment() {
		this.stdout = false;
	}

	protected void wrappedExecute(IProgressMonitor monitor) throws ScriptExecutionException {
		if (stdout) {
			System.out.println(environment.getContents());
		} else {
			Debug.debug(this, environment.getContents());
		}
	}
	
	public void setStdout(boolean stdout) {
		this.stdout = stdout;
	}
}
