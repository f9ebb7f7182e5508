/*
 * Runs one wrapped script element as a task. The wrapper is configured against the shared
 * environment and yields the task object, which then gets a name, an instance id, the environment
 * and a child progress monitor before it executes. Subclasses choose which wrappers to run and
 * give each one a serial number. The environment, monitor, instance id, script and work increment
 * provider come from fields of the base module, so those setters must be called before runTasks.
 */
package ncsa.tools.ogrescript.modules;

import ncsa.tools.common.util.StringUtils;
import ncsa.tools.elf.core.ElfPlatform;
import ncsa.tools.elf.core.IIdentityManager;
import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.elf.core.types.HeirarchicalProgressMonitor;
import ncsa.tools.elf.core.utils.Progress;
import ncsa.tools.ogrescript.data.ElementWrapper;
import ncsa.tools.ogrescript.exceptions.ScriptInitializationException;
import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;

import org.dom4j.Element;

public abstract class DynamicTaskExecutionModule extends TaskExecutionModule {
    protected void runTask(ElementWrapper wrapper, int serialNumber) throws ScriptExecutionException {
        try {
            Element element = null;
            OgreScriptBaseTask task = null;

            // Configure the task and get the actual task object out of the wrapper.
            try {
                element = wrapper.getElement();

                wrapper.configure(environment);
                task = (OgreScriptBaseTask) wrapper.getWrappedObject();
                task.setScript(script);
            } catch (Throwable t) {
                throw new ScriptInitializationException(t);
            }

            // Now run the task.
            String taskName = task.getTaskName();
            if (taskName == null) {
                // An unnamed task is named from its element name and serial number; for example,
                // element "copy" run with serial 2 becomes "/copy-2".
                taskName = "/" + element.getName() + "-" + serialNumber;
                task.setTaskName(taskName);
            }

            if (task.getInstanceId() == null) {
                IIdentityManager identityManager = ElfPlatform.getInstance().getIdentityManager();

                // With no platform identity manager the id is a randomized form of the task name;
                // otherwise the id is made a child of this module's instanceId.
                if (identityManager == null) {
                    task.setInstanceId(StringUtils.getRandomizedId(taskName, false, false, false, false));
                } else {
                    task.setInstanceId(identityManager.getIdForChild(instanceId, "task", taskName));
                }
            }

            task.setEnvironment(environment);        

            // Checked before execution so that a cancelled run starts no further task; in a serial
            // run the exception also stops the remaining wrappers.
            if (monitor.isCanceled()) {
                throw new ScriptExecutionException("Cancelled");
            }

            Progress.progress(task, "Executing: " + task.getTaskName());
            // The child monitor is keyed by the task's instance id and receives the amount of work
            // the provider assigns to this task.
            task.execute(new HeirarchicalProgressMonitor(monitor, task.getInstanceId(),
                    workIncrementProvider.getWorkIncrement(task), monitor.isLogEnabled()));

            if (monitor.isCanceled()) {
                return;
            }
        } catch (ScriptExecutionException t) {
            throw t;
        } catch (Throwable t) {
            throw new ScriptExecutionException(t);
        }
    }
}
