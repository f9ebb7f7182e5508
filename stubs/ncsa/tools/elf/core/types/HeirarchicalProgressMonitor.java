/*
 * Stand-in for the ncsa.tools.elf.core host runtime, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.elf.core.types;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * A monitor for one node of the task tree: it takes ticks of its parent's work, and cancellation
 * reads through to the parent. The id names the node for a host; standalone nothing reads it.
 */
public class HeirarchicalProgressMonitor extends SubProgressMonitor {
    private final boolean logEnabled;

    public HeirarchicalProgressMonitor(IProgressMonitor parent, String id, int ticks, boolean logEnabled) {
        super(parent, ticks);
        this.logEnabled = logEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }
}
