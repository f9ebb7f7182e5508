/*
 * Stand-in for the outside ncsa.tools.common library, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.common.util;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

public class UriUtils {
    private UriUtils() {}

    /**
     * A string with a scheme is taken as it is; any other string names a file.
     */
    public static URI ensureUri(String path) throws URISyntaxException {
        if (path.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*"))
            return new URI(path);
        return new File(path).toURI();
    }
}
