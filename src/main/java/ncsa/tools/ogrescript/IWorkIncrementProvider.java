package ncsa.tools.ogrescript;

import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;

/**
 * Decides how many ticks of its parent's monitor a task takes.
 */
public interface IWorkIncrementProvider {
    int getWorkIncrement(OgreScriptBaseTask task);
}
