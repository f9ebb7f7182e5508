/*
 * Runs an array of wrapped tasks one after another in array order, passing each index as the
 * serial number; the first exception ends the loop.
 */
package ncsa.tools.ogrescript.modules;

import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.data.ElementWrapper;

public class SerialTaskExecutionModule extends DynamicTaskExecutionModule {
    private ElementWrapper[] taskWrappers;

    public void runTasks() throws ScriptExecutionException {
        for (int i = 0; i < taskWrappers.length; i++) {
            runTask(taskWrappers[i], i);
        }
    }

    public void setTaskWrappers(ElementWrapper[] taskWrappers) {
        this.taskWrappers = taskWrappers;
    }
}
