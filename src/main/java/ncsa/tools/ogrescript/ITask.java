package ncsa.tools.ogrescript;

import ncsa.tools.elf.core.exceptions.ScriptExecutionException;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A unit of work in a script.
 */
public interface ITask {
    void execute(IProgressMonitor monitor) throws ScriptExecutionException;
}
