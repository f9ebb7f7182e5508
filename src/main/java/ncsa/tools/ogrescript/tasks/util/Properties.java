package ncsa.tools.ogrescript.tasks.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ncsa.tools.common.eclipse.util.PluginResourceUtils;
import ncsa.tools.common.exceptions.ResourceRetrievalException;
import ncsa.tools.elf.core.exceptions.ScriptExecutionException;
import ncsa.tools.ogrescript.exceptions.EnvironmentAccessException;
import ncsa.tools.ogrescript.tasks.OgreScriptBaseTask;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Task that populates the script runtime environment with entries found
 * from an URI.
 */
public class Properties extends OgreScriptBaseTask {
    ///////////////////////////////////////////////////////////////////////
    //          Constants
    ///////////////////////////////////////////////////////////////////////
    /** Name of xml tag associated with this class. */
    public static final String TAG_SELF = "properties";

    ///////////////////////////////////////////////////////////////////////
    //          Class Attributes
    ///////////////////////////////////////////////////////////////////////
    private String file;
    private String resourceUri;
    private String prefix = null;
    private boolean global = true;
    /**
     * When set, system properties are loaded and file and resourceUri are ignored.
     */
    private boolean sysprops;

    // As a Map instead of as multiple entries.
    // In this case, this is the name of the field holding the map.
    private String asMap;

    /**
     * Populates the task environment with properties found in the
     * given URI.
     */
    protected void wrappedExecute (IProgressMonitor m) 
    throws ScriptExecutionException {
        try {
            // sysprops decides the source, and URLs are only resolved when it is false.
            if (sysprops)
                addSystemProperties ();
            else
                addProperties (getUrls ());
        } catch (Throwable t) {
            throw new ScriptExecutionException (t);
        }
    }

    /**
     * Adds properties found in URL resource to script runtime 
     * environment.
     */
    private void addProperties (URL[] urls)
    throws Throwable {
        // Each URL is loaded into its own Properties, so keys are never merged across URLs. With
        // asMap, the same name is bound once per URL.
        for (int idx = 0; idx < urls.length; idx++) {
            java.util.Properties props = new java.util.Properties ();
            try (InputStream in = urls[idx].openStream ()) {
                props.load (in);
            }
            
            // asMap takes precedence over prefix. Without either, property names become entry
            // names as they are.
            if (asMap != null) 
                addPropertiesAsMap (props, asMap);
            else if (prefix != null)
                addProperties (props, prefix);
            else
                addProperties (props);
        }
    }

    /**
     * This method adds the system properties associated with the current
     * runtime to the script runtime environment.
     */
    private void addSystemProperties () 
    throws Throwable {
        java.util.Properties props = System.getProperties ();
        // The same precedence as for URLs: asMap, then prefix, then plain names.
        if (asMap != null) 
                addPropertiesAsMap (props, asMap);
        else if (prefix != null)
                addProperties (props, prefix);
        else
                addProperties (props);
    }

    /**
     * Obtains URL from file or resource URI.
     */
    private URL[] getUrls ()
    throws IOException, URISyntaxException, ResourceRetrievalException {
        // file takes precedence over resourceUri, and setting neither is an error.
        if (file != null) 
            return new URL[] { (new File (file)).toURL () };
        else if (resourceUri == null)
            throw new IOException ("no file or resourceUri for properties " +
                                   "task");
        else { 
            // One resource URI may resolve to several URLs, all of which are loaded. If it
            // resolves to none, nothing is added and no error is raised.
            Enumeration resources = PluginResourceUtils.getResources 
                (new URI (resourceUri));
            List resourceUrls = new ArrayList ();
            while (resources.hasMoreElements ())
                resourceUrls.add (resources.nextElement ());
            return (URL[]) resourceUrls.toArray (new URL[0]);
        }
    }

    /**
     * Adds properties as a map in script runtime environment.
     */
    private void addPropertiesAsMap (java.util.Properties props, String name) 
    throws EnvironmentAccessException {
        // propertyNames also lists keys from the default properties, and it fails if any key is
        // not a String.
        Enumeration propNames = props.propertyNames ();
        // A snapshot: later changes to the properties do not reach the map bound in the
        // environment.
        Map propMap = new HashMap ();

        while (propNames.hasMoreElements ()) {
            String propName = (String) propNames.nextElement ();
            propMap.put (propName, props.getProperty (propName));
        }
        
        environment.addEntry (name, propMap, global, true);
    }

    /**
     * Adds entries from properties to script runtime environment.
     */
    private void addProperties (java.util.Properties props, String prefix) 
    throws EnvironmentAccessException {
        Enumeration propNames = props.propertyNames ();
      
        while (propNames.hasMoreElements ()) {
            String propName = (String) propNames.nextElement ();
            String propVal = props.getProperty (propName);

            // Names are joined with a literal dot whatever the prefix. With prefix "cfg", the
            // property "db.host" becomes "cfg.db.host".
            String finalName = prefix + "." + propName;
            environment.addEntry (finalName, propVal, global, true);
        }
    }

    /**
     * Adds entries from properties to script runtime environment.
     */
    private void addProperties (java.util.Properties props) 
    throws EnvironmentAccessException {
        Enumeration propNames = props.propertyNames ();
      
        while (propNames.hasMoreElements ()) {
            String propName = (String) propNames.nextElement ();
            String propVal = props.getProperty (propName);

            // Property names are used unchanged as entry names. Every entry is declared.
            environment.addEntry (propName, propVal, global, true);
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //          Setter methods.
    ////////////////////////////////////////////////////////////////////////

    /**
     * Sets the 'file' attribute.
     */
    public void setFile (String v) { file = v; }

    /**
     * Sets the 'global' attribute.
     */
    public void setGlobal (boolean v) { global = v; }

    /**
     * Sets the 'prefix' attribute.
     */
    public void setPrefix (String v) { prefix = v; }

    /**
     * Sets the 'resourceUri' attribute.
     */
    public void setResourceUri (String v) { resourceUri = v; }

    /**
     * Sets the 'asMap' attribute.
     */
    public void setAsMap (String v) { asMap = v; }

    /**
     * Sets the 'sysprops' attribute.
     */
    public void setSysprops (boolean v) { sysprops = v; }

}
