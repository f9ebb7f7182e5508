/*
 * Removes a named entry from the script environment and publishes the removed object as the return
 * value named removedValue. The entry is taken from the global scope when global is set, and
 * through removeEntry otherwise.
 */
package ncsa.tools.ogrescript.tasks.core;

import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.tasks.OgreScriptTask;

import org.eclipse.core.runtime.IProgressMonitor;

public class Remove extends OgreScriptTask {
	public static final String TAG_SELF = "remove";
	public static final String TAG_RETURNS = "removedValue";

	private String name;
	private boolean global;

	public Remove() {
		this.global = false;
		// removedValue is the only default return name for this task.
		defaultReturnValueNames = new String[] { TAG_RETURNS };
	}

	protected void wrappedExecute(IProgressMonitor monitor) throws ScriptExecutionException {
		Object removedValue = null;
		// With no name the task returns early and sets no return value at all.
		if (name == null) {
			return;
		}
		if (global) {
			removedValue = environment.removeGlobalEntry(name);
		} else {
			removedValue = environment.removeEntry(name);
		}
		setReturnValue(TAG_RETURNS, removedValue);
	}

	public void setGlobal(boolean global) {
		this.global = global;
	}

	public void setName(String name) {
		this.name = name;
	}
}
