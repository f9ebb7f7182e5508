/*
 * Stand-in for the outside ncsa.tools.common library, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.common.eclipse.descriptors.types;

import ncsa.tools.common.eclipse.descriptors.exceptions.UnknownExtensionException;
import ncsa.tools.common.exceptions.ReflectionException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Looks up the elements contributed to an extension point, by their tag and class attributes, in
 * the running Eclipse extension registry.
 */
public class BaseDescriptorHelper {
    private BaseDescriptorHelper() {}

    public static boolean exists(String tag, String pointId) {
        return find("tag", tag, pointId) != null;
    }

    public static String getClassForExtension(String tag, String pointId) throws UnknownExtensionException {
        return get("tag", tag, pointId).getAttribute("class");
    }

    public static String getTagForClass(String className, String pointId) throws UnknownExtensionException {
        return get("class", className, pointId).getAttribute("tag");
    }

    public static Object createNew(String tag, String pointId) throws UnknownExtensionException, ReflectionException {
        try {
            return get("tag", tag, pointId).createExecutableExtension("class");
        } catch (CoreException e) {
            throw new ReflectionException("cannot create " + tag + " of " + pointId, e);
        }
    }

    private static IConfigurationElement get(String attribute, String value, String pointId)
            throws UnknownExtensionException {
        IConfigurationElement element = find(attribute, value, pointId);
        if (element == null)
            throw new UnknownExtensionException(value + " is not contributed to " + pointId);
        return element;
    }

    private static IConfigurationElement find(String attribute, String value, String pointId) {
        IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor(pointId);
        for (int i = 0; i < elements.length; i++) {
            if (value.equals(elements[i].getAttribute(attribute)))
                return elements[i];
        }
        return null;
    }
}
