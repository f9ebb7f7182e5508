package ncsa.tools.ogrescript.tasks.core;

import ncsa.tools.common.exceptions.ReflectionException;
import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.data.JavaMethod;
import ncsa.tools.ogrescript.exceptions.EnvironmentAccessException;
import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Calls a method through a JavaMethod proxy and, if a variable name was set, stores the result in
 * the environment.
 */
public class Invoke extends OgreScriptBaseTask {
	public static final String TAG_SELF = "invoke";

	private JavaMethod proxy;
	private String var;
	private boolean global;
	private boolean declare;
	
	public Invoke() {
		proxy = new JavaMethod();
		var = null;
		global = false;
		declare = false;
	}

	protected void wrappedExecute(IProgressMonitor monitor) throws ScriptExecutionException {
		Object result = null;
		try {
			result = proxy.call();
			// With neither setDeclare nor setAssign called, var stays null and the result is
			// dropped.
			if (var != null) {
				environment.addEntry(var, result, global, declare);
			}
		} catch (ReflectionException e) {
			throw new ScriptExecutionException("could not invoke "+proxy, e);
		} catch (EnvironmentAccessException e) {
			throw new ScriptExecutionException("cannot add entry "+var+", "+result, e);
		}
	}

	/**
	 * Values reach the proxy in the order this is called.
	 */
	public void addParameterValue(Object value) {
		proxy.addParameterValue(value);
	}
	
	public void setFullScan(boolean fullScan) {
		proxy.setFullScan(fullScan);
	}

	public void setTarget(Object target) {
		proxy.setTarget(target);
	}
	
	public void setInvokeFirst(boolean invokeFirst) {
		proxy.setInvokeFirst(invokeFirst);
	}
	
	public void setMethodName(String methodName) {
		proxy.setMethodName(methodName);
	}
	
	public void setGlobal(boolean global) {
		this.global = global;
	}
	
	/**
	 * Sets the name,value pair to add to the thread's
	 * environment even if this variable name has
	 * already been previously declared in the understack.
	 * @param name
	 * 		name of variable
	 */
	public void setDeclare(String name) {
		this.var = name;
		// setDeclare and setAssign share var and declare, so whichever is called last wins.
		this.declare = true;
	}
	
	/**
	 * may still add this name,value pair even if this 
	 * variable name has already been declared in the understack,
	 * but it will inherit the scope of the understack previous
	 * declaration
	 * @param name
	 */
	public void setAssign(String name) {
		this.var = name;
		this.declare = false;
	}
}
