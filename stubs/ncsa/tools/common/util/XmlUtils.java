/*
 * Stand-in for the outside ncsa.tools.common library, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.common.util;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;

import org.dom4j.Node;

public class XmlUtils {
    private XmlUtils() {}

    /**
     * A dom4j node as its own XML; any other object as written by XMLEncoder.
     */
    public static String asXML(Object o) {
        if (o instanceof Node)
            return ((Node) o).asXML();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLEncoder encoder = new XMLEncoder(out);
        encoder.writeObject(o);
        encoder.close();
        return out.toString();
    }
}
