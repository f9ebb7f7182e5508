package ncsa.tools.ogrescript.osgi;

import org.eclipse.core.runtime.Plugin;

/**
 * The plug-in's activator; the instance the runtime creates is the default.
 */
public class CoreActivator extends Plugin {
    private static CoreActivator plugin;

    public CoreActivator() {
        plugin = this;
    }

    public static CoreActivator getDefault() {
        return plugin;
    }
}
