/*
 * Base for tasks that run nested script elements. processTask and processTasks each build a fresh
 * execution module, give it this container's environment, its instance id as the parent id, its
 * script and either its work increment provider or its fixed work increment, then run it. A
 * ScriptExecutionException passes through unchanged and anything else is wrapped.
 * extendEnvironment extends the shared environment under this task's instance id, and
 * truncateEnvironment truncates it. configureAttributes and assureSingletonChild work on the
 * wrapper's element.
 */
package ncsa.tools.ogrescript.tasks;

import ncsa.tools.common.NCSAConstants;
import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.elf.core.utils.Debug;
import ncsa.tools.ogrescript.ISelfConfiguring;
import ncsa.tools.ogrescript.IWorkIncrementProvider;
import ncsa.tools.ogrescript.OgreScriptEnvironment;
import ncsa.tools.ogrescript.data.ElementWrapper;
import ncsa.tools.ogrescript.exceptions.EnvironmentAccessException;
import ncsa.tools.ogrescript.modules.SerialTaskExecutionModule;
import ncsa.tools.ogrescript.modules.SingleTaskExecutionModule;
import ncsa.tools.ogrescript.modules.TaskExecutionModule;

import org.eclipse.core.runtime.IProgressMonitor;

public abstract class OgreScriptTaskContainer extends OgreScriptBaseTask implements ISelfConfiguring {
    public static final String TAG_WIP = "work-increment-provider";
    protected IWorkIncrementProvider workIncrementProvider;
    protected ElementWrapper wrapper;
    
    public void setWrapper(ElementWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Requires setWrapper to have been called first; attribute errors are wrapped with the task
     * name in the message.
     */
    protected void configureAttributes() throws ScriptExecutionException {
        try {
            wrapper.handleAttributes(environment);
        } catch (Throwable t) {
            throw new ScriptExecutionException("error handling attributes for " +
                    taskName, t);        
        }
    }
    
    protected void processTask(IProgressMonitor monitor, ElementWrapper task, int serialNumber)
            throws ScriptExecutionException {
        // A new module is built for each call, so no run state carries over between calls.
        SingleTaskExecutionModule module = new SingleTaskExecutionModule();

        module.setTaskWrapper(task);
        module.setSerialNumber(serialNumber);
        configureModule(module, environment, monitor, instanceId);
        
        try {
            module.runTasks();
        } catch (ScriptExecutionException t) {
            throw t;
        } catch (Throwable t) {
            throw new ScriptExecutionException(t);
        }
    }
    
    protected void processTasks(IProgressMonitor monitor, ElementWrapper[] tasks)
            throws ScriptExecutionException {
        SerialTaskExecutionModule module = new SerialTaskExecutionModule();

        module.setTaskWrappers(tasks);
        module.setScript(script);
        configureModule(module, environment, monitor, instanceId);
        
        try {
            module.runTasks();
        } catch (ScriptExecutionException t) {
            throw t;
        } catch (Throwable t) {
            throw new ScriptExecutionException(t);
        }
    }

    protected void extendEnvironment() {
        environment.extend(getInstanceId());
    }

    /**
     * A failed truncate is logged together with the full environment contents rather than thrown,
     * so the task carries on.
     */
    protected void truncateEnvironment() {
        try {
            environment.truncate();
        } catch (EnvironmentAccessException ex) {
            String environmentContents = "ENVIRONMENT IS" + NCSAConstants.LINE_SEP + environment.getContents();
            Debug.error(this, taskName + ": could not truncate environment; " + environmentContents, ex);
        }
    }

    /**
     * The environment and instance id come in as parameters, while the script and work increment
     * come from this container's own fields.
     */
    protected void configureModule(TaskExecutionModule module, OgreScriptEnvironment environment, IProgressMonitor monitor, String instanceId) {
        module.setEnvironment(environment);
        module.setInstanceId(instanceId);
        module.setMonitor(monitor);
        module.setScript(script);
        
        // Without a provider every child gets the same fixed increment, 100 by default from
        // getWorkIncrement; a provider can assign a different amount to each task.
        if (getWorkIncrementProvider() == null) {
            module.setWorkIncrement(getWorkIncrement());
        } else {
            module.setWorkIncrementProvider(getWorkIncrementProvider());
        }
    }

    /**
     * Accepts exactly one child. A null wrapper or a null or empty child array fails with "at
     * least one child", and two or more children fail with the actual count, for example "should
     * have one child, has: 3".
     */
    protected static void assureSingletonChild(ElementWrapper wrapper) throws ScriptExecutionException {
        if ((wrapper == null) || (wrapper.getChildWrappers() == null) || (wrapper.getChildWrappers().length == 0)) {
            // With a null wrapper there is no element name to report, so the message uses the word
            // "element" instead.
            throw new ScriptExecutionException(((wrapper == null) ? "element" : wrapper.getElement().getName())
                    + " should have at least one child");
        }

        if (wrapper.getChildWrappers().length > 1) {
            throw new ScriptExecutionException(wrapper.getElement().getName() 
                    + " should have one child, has: "
                    + wrapper.getChildWrappers().length);
        }
    }

    public IWorkIncrementProvider getWorkIncrementProvider() {
        return workIncrementProvider;
    }

    public void setWorkIncrementProvider(IWorkIncrementProvider workIncrementProvider) {
        this.workIncrementProvider = workIncrementProvider;
    }
}
