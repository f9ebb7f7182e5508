/*
 * Stand-in for the outside ncsa.tools.common library, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.common.eclipse.util;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ncsa.tools.common.exceptions.ResourceRetrievalException;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Without an extension registry: reads every plugin.xml on the class path and maps the tags
 * contributed to one extension point to their classes.
 */
public class SimpleExtensionMap {
    private final Map classNames = new HashMap();

    public SimpleExtensionMap(String pointId, String tagAttribute, String classAttribute)
            throws IOException, DocumentException {
        Enumeration plugins = SimpleExtensionMap.class.getClassLoader().getResources("plugin.xml");
        while (plugins.hasMoreElements()) {
            Element root = new SAXReader().read((URL) plugins.nextElement()).getRootElement();
            for (Iterator ext = root.elementIterator("extension"); ext.hasNext();) {
                Element extension = (Element) ext.next();
                if (!pointId.equals(extension.attributeValue("point")))
                    continue;
                for (Iterator types = extension.elementIterator(); types.hasNext();) {
                    Element type = (Element) types.next();
                    classNames.put(type.attributeValue(tagAttribute), type.attributeValue(classAttribute));
                }
            }
        }
    }

    public boolean containsType(String tag) {
        return classNames.containsKey(tag);
    }

    public Class getTypeClass(String tag) throws ResourceRetrievalException {
        String className = (String) classNames.get(tag);
        if (className == null)
            throw new ResourceRetrievalException("no type registered for " + tag);
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new ResourceRetrievalException("cannot load " + className + " for " + tag, e);
        }
    }
}
