/*
 * Holds the shared context a module needs to run tasks: the environment, the parent progress
 * monitor, the parent instance id, the owning script and the source of per-task work increments.
 * Callers fill these in through the setters and then call runTasks, which each subclass
 * implements.
 */
package ncsa.tools.ogrescript.modules;

import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.elf.core.types.HeirarchicalProgressMonitor;
import ncsa.tools.ogrescript.IWorkIncrementProvider;
import ncsa.tools.ogrescript.OgreScript;
import ncsa.tools.ogrescript.OgreScriptEnvironment;
import ncsa.tools.ogrescript.types.FixedIncrementProvider;

import org.eclipse.core.runtime.IProgressMonitor;

public abstract class TaskExecutionModule {
    protected OgreScriptEnvironment environment;
    protected HeirarchicalProgressMonitor monitor;
    protected String instanceId;
    protected IWorkIncrementProvider workIncrementProvider;
    protected OgreScript script;

    protected TaskExecutionModule() {
    }

    public abstract void runTasks() throws ScriptExecutionException;

    public void setEnvironment(OgreScriptEnvironment environment) {
        this.environment = environment;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    /**
     * The monitor must really be a HeirarchicalProgressMonitor; any other IProgressMonitor fails
     * here with a ClassCastException.
     */
    public void setMonitor(IProgressMonitor monitor) {
        this.monitor = (HeirarchicalProgressMonitor) monitor;
    }
    
    /**
     * Wraps a fixed amount in a provider and replaces any provider set earlier, so whichever of
     * the two setters runs last wins.
     */
    public void setWorkIncrement(int workIncrement) {
        this.workIncrementProvider = new FixedIncrementProvider(workIncrement);
    }
    
    public void setWorkIncrementProvider(IWorkIncrementProvider workIncrementProvider) {
        this.workIncrementProvider = workIncrementProvider;
    }

    public OgreScript getScript() {
        return script;
    }

    public void setScript(OgreScript script) {
        this.script = script;
    }
}
