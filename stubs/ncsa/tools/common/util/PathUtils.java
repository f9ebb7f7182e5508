/*
 * Stand-in for the outside ncsa.tools.common library, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.common.util;

import java.net.URI;

public class PathUtils {
    private PathUtils() {}

    public static String getNormalizedPath(URI uri) {
        return uri.normalize().getPath();
    }

    /**
     * @return the last segment of the URI's path
     */
    public static String getName(URI uri) {
        String path = getNormalizedPath(uri);
        if (path.endsWith("/") && path.length() > 1)
            path = path.substring(0, path.length() - 1);
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
