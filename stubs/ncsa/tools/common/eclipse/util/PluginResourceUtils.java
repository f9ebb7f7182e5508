/*
 * Stand-in for the outside ncsa.tools.common library, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.common.eclipse.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Enumeration;

import ncsa.tools.common.exceptions.ResourceRetrievalException;

/**
 * Resources on the class path. Run standalone, every bundle shares the one class path, so the
 * bundle id does not narrow the search.
 */
public class PluginResourceUtils {
    private PluginResourceUtils() {}

    public static InputStream getResourceAsStream(String bundleId, String path) throws ResourceRetrievalException {
        InputStream stream = PluginResourceUtils.class.getClassLoader().getResourceAsStream(strip(path));
        if (stream == null)
            throw new ResourceRetrievalException("no resource " + path + " on the class path");
        return stream;
    }

    /**
     * @return the URLs of every resource on the class path at the URI's path; none when nothing is there
     */
    public static Enumeration getResources(URI uri) throws ResourceRetrievalException {
        String path = strip(uri.getPath() == null ? uri.getSchemeSpecificPart() : uri.getPath());
        try {
            return PluginResourceUtils.class.getClassLoader().getResources(path);
        } catch (IOException e) {
            throw new ResourceRetrievalException("cannot read " + uri, e);
        }
    }

    private static String strip(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
