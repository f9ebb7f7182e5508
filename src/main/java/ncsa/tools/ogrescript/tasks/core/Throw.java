/*
 * Running this task always throws a ScriptExecutionException whose message is the configured text,
 * so it fails the script on purpose; the message stays null if setText was never called.
 */
package ncsa.tools.ogrescript.tasks.core;

import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;

import org.eclipse.core.runtime.IProgressMonitor;

public class Throw extends OgreScriptBaseTask {

	public final static String TAG_SELF = "throw"; 
	
	protected String text;

	protected void wrappedExecute(IProgressMonitor monitor) throws ScriptExecutionException {
		throw new ScriptExecutionException(text);
	}

	public void setText(String text) {
		this.text = text;
	}
}
