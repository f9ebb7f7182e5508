/*
 * Base for script tasks. execute opens the progress monitor with work equal to work units times
 * the work increment, runs the subclass's wrappedExecute, then publishes return values unless the
 * monitor was cancelled, and closes the monitor on every path. The task name, instance id,
 * environment and script are set from outside before execute, as the execution modules do.
 */
package ncsa.tools.ogrescript.tasks;

import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.ITask;
import ncsa.tools.ogrescript.OgreScript;
import ncsa.tools.ogrescript.OgreScriptElement;
import ncsa.tools.ogrescript.OgreScriptEnvironment;
import ncsa.tools.ogrescript.osgi.CoreActivator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Plugin;

public abstract class OgreScriptBaseTask extends OgreScriptElement implements ITask {
    public static final String TAG_EXT_PT = "ncsa.tools.ogrescript.ogreTasks";
    public static final String TAG_SELF = "task";
    public static final String TAG_REQUIRED = "required";
    
    protected static final String TAG_TASK_NAME = "taskName";
    protected static final int DEFAULT_INCREMENT = 100;
    protected static final int DEFAULT_WORK_UNITS = 1;
    
    protected String taskName;
    protected OgreScriptEnvironment environment;
    protected String instanceId;
    protected OgreScript script;

    protected int workIncrement = DEFAULT_INCREMENT;

    protected OgreScriptBaseTask() {
        this.instanceId = null;
        this.taskName = null;
    }

    public void execute(IProgressMonitor monitor) throws ScriptExecutionException {
        // With the defaults, 1 unit times 100 gives 100 work units for beginTask.
        int units = getWorkUnits() * getWorkIncrement();
        
        try {
            monitor.beginTask(getTaskName(), units);

            // A cancelled task returns normally and skips its return values, so callers must check
            // the monitor themselves to detect cancellation.
            if (monitor.isCanceled()) {
                return;
            }

            wrappedExecute(monitor);
            
            if (monitor.isCanceled()) {
                return;
            }
            
            // The default returnValues does nothing; subclasses override it to push their results
            // into the environment.
            returnValues();
       } catch (ScriptExecutionException ex) {
           throw ex;
       } catch (Throwable t) {
           throw new ScriptExecutionException(t);
       } finally {
           // Runs on cancellation and on failure as well as on success.
           monitor.done();
       }
    }

    protected int getWorkUnits() throws ScriptExecutionException {
        return DEFAULT_WORK_UNITS;
    }
    
    protected int getWorkIncrement() {
        return DEFAULT_INCREMENT;
    }
    
    protected void returnValues() throws ScriptExecutionException {
    }

    protected abstract void wrappedExecute(IProgressMonitor monitor) throws ScriptExecutionException;

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String id) {
        instanceId = id;
    }

    /**
     * Falls back to the instance id when no name is set, so progress messages still have a label;
     * both can be null.
     */
    public String getTaskName() {
        if (taskName == null) {
            return instanceId;
        }
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public Plugin getPlugin() {
        return CoreActivator.getDefault();
    }
    
    public void setEnvironment(OgreScriptEnvironment environment) {
        this.environment = environment;
    }

    public OgreScript getScript() {
        return script;
    }

    public void setScript(OgreScript script) {
        this.script = script;
    }
}
