/*
 * Returns the increment given to the constructor for any task it is asked about, so every task
 * takes the same number of its parent's ticks.
 */
package ncsa.tools.ogrescript.types;

import ncsa.tools.ogrescript.IWorkIncrementProvider;
import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;

/**
 * Gives every task the same increment.
 */
public class FixedIncrementProvider implements IWorkIncrementProvider {
    private int increment;

    public FixedIncrementProvider(int increment) {
        this.increment = increment;
    }

    public int getWorkIncrement(OgreScriptBaseTask task) {
        return increment;
    }
}
