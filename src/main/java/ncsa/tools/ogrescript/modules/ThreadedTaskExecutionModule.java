/*
 * Runs a proxied module's runTasks on its own thread. If the starter will join the thread, a
 * failure is stored for getThrown; otherwise it is rethrown unchecked and ends the thread.
 */
package ncsa.tools.ogrescript.modules;

import ncsa.tools.ogrescript.tasks.OgreScriptTaskContainer;

public class ThreadedTaskExecutionModule extends Thread {
    private Throwable thrown;
    private OgreScriptTaskContainer container;
    private TaskExecutionModule proxied;
    /**
     * Read only when runTasks fails, so it has to be set before that can happen.
     */
    private boolean joined;

    public void run() {
        try {
            proxied.runTasks();
        } catch (Throwable t) {
            if (!joined) {
                throw new RuntimeException(t);
            }

            thrown = t;
        }
    }

    public Throwable getThrown() {
        return thrown;
    }

    public OgreScriptTaskContainer getContainer() {
        return container;
    }

    public void setContainer(OgreScriptTaskContainer container) {
        this.container = container;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public void setProxied(TaskExecutionModule proxied) {
        this.proxied = proxied;
    }
}
