package ncsa.tools.ogrescript.tasks.core;

import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.exceptions.EnvironmentAccessException;
import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Binds a value to a variable, declared anew or assigned to an existing one. Subclasses put the
 * value elsewhere by overriding handleEntry.
 */
public class Assign extends OgreScriptBaseTask {
	public static final String TAG_SELF = "assign";

	/** Set once there is somewhere to put the value. */
	protected boolean configured;

	private Object value;
	private String var;
	private boolean global;
	private boolean declare;

	public Assign() {
		configured = false;
		global = false;
		declare = false;
	}

	protected void wrappedExecute(IProgressMonitor monitor) throws ScriptExecutionException {
		if (!configured) {
			throw new ScriptExecutionException(getTaskName() + ": no variable named, set declare or assign");
		}
		try {
			handleEntry(value);
		} catch (EnvironmentAccessException e) {
			throw new ScriptExecutionException(e);
		}
	}

	/**
	 * Hook for subclasses; here the value is bound to the named variable.
	 */
	protected void handleEntry(Object o) throws EnvironmentAccessException {
		environment.addEntry(var, o, global, declare);
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setGlobal(boolean global) {
		this.global = global;
	}

	/**
	 * Declares the variable in the innermost frame, or globally.
	 */
	public void setDeclare(String name) {
		this.var = name;
		this.declare = true;
		this.configured = true;
	}

	/**
	 * Assigns the nearest existing variable of that name.
	 */
	public void setAssign(String name) {
		this.var = name;
		this.declare = false;
		this.configured = true;
	}
}
