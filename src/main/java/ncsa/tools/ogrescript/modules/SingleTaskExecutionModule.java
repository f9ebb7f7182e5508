/*
 * Runs exactly one wrapped task with a serial number supplied by the caller, which is 0 if never
 * set; the wrapper and the inherited context must be set before runTasks.
 */
package ncsa.tools.ogrescript.modules;

import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.data.ElementWrapper;

public class SingleTaskExecutionModule extends DynamicTaskExecutionModule {
    private ElementWrapper task;
    private int serialNumber;

    public void runTasks() throws ScriptExecutionException {
        runTask(task, serialNumber);
    }

    public void setTaskWrapper(ElementWrapper task) {
        this.task = task;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }
}
