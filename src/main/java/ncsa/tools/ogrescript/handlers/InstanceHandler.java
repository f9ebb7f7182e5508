/*
 * Resolves script element tags to Java class names and creates instances of those classes. The
 * lookup back end is chosen once at class load: the Eclipse extension registry through
 * BaseDescriptorHelper when a registry is present, or two SimpleExtensionMap tables otherwise. Tag
 * resolution checks built-in names first (reserved object tags, fixed collection tags). For an
 * ordinary target object it then takes the type its matching method accepts, and only after that
 * the task extension point followed by the element type extension point. getInstance goes the
 * other way, from a class name to a new object, handling collection and map names directly and
 * resolving other names through the same back end.
 */
package ncsa.tools.ogrescript.handlers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import ncsa.tools.common.eclipse.descriptors.exceptions.UnknownExtensionException;
import ncsa.tools.common.eclipse.descriptors.types.BaseDescriptorHelper;
import ncsa.tools.common.eclipse.util.SimpleExtensionMap;
import ncsa.tools.common.exceptions.ReflectionException;
import ncsa.tools.common.exceptions.ResourceRetrievalException;
import ncsa.tools.common.util.ReflectUtils;
import ncsa.tools.common.util.TypeUtils;
import ncsa.tools.ogrescript.types.MapEntry;
import ncsa.tools.ogrescript.types.ValueFromString;

import org.eclipse.core.runtime.Platform;

public class InstanceHandler {
    private InstanceHandler() {}

    public static final String OGRE_TASK_EXTENSION_PT = "ncsa.tools.ogrescript.ogreTasks";

    public static final String ELEMENT_TYPE_EXTENSION_PT = "ncsa.tools.common.elementType";

    /**
     * Fixed by the static block below; every lookup method branches on it.
     */
    private static boolean isPlugin = false;
    static {
        // A non-null extension registry selects plugin mode; otherwise the fallback maps are
        // built, and any failure building them is only printed, so class loading still completes.
        isPlugin = Platform.getExtensionRegistry() != null;
        if (!isPlugin) {
            try {
                tasks = new SimpleExtensionMap(OGRE_TASK_EXTENSION_PT, "tag",
                    "class");
                types = new SimpleExtensionMap(ELEMENT_TYPE_EXTENSION_PT, "tag",
                    "class");
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Assigned only by the static block, and only outside plugin mode; these declarations carry no
     * initializer, so they do not overwrite what the block assigned.
     */
    private static SimpleExtensionMap tasks;
    private static SimpleExtensionMap types;

    /**
     * Plugin mode asks whether the tag exists at the task extension point, otherwise the task map
     * is consulted; element types are not considered here.
     */
    public static boolean isOgreTask(String tag) {
        if (isPlugin) {
            return BaseDescriptorHelper.exists(tag, OGRE_TASK_EXTENSION_PT);
        }
        else {
            return tasks.containsType(tag);
        }
    }

    /**
     * Maps the tag to a class name: reserved tags first, then the type
     * of the target's matching setter, then the registered extensions.
     *
     * @param tag
     * @param target
     * @return the class name
     * @throws UnknownExtensionException
     * @throws ReflectionException
     */
    public static String getClassForTag(String tag, Object target) 
        throws UnknownExtensionException, ReflectionException {
        
        String ret = maybeGetClassForReservedTag(tag);
        if (ret != null) {
            return ret;
        }
        // Collections, maps and MapEntry targets take children through add, put or key/value
        // rather than named methods, so their tags go to the registered-type lookup; the
        // collection test matches exact class names only, so a subclass of ArrayList takes the
        // reflection path.
        if (target != null && !(target instanceof MapEntry) && 
            !isCollectionOrMap(target.getClass().getName())){
            Class cls = ReflectUtils.findTypeBasedOnMethodName(target, tag);
            // When TypeUtils counts the parameter type as primitive-assignable, the element is
            // built as a ValueFromString rather than as that type.
            if (TypeUtils.isPrimitiveAssignable(cls)) {
                return ValueFromString.class.getName();
            }
            else {
                return cls.getName();
            }
        }
        else {
            return InstanceHandler.getClassForTypeTag(tag);
        }
    }

    /**
     * Fixed collection tags win, e.g. 'list' gives java.util.ArrayList without touching any
     * registry; after that the task point is tried before the element type point, so a tag
     * registered at both resolves to the task class.
     */
    public static String getClassForTypeTag(String tag) throws UnknownExtensionException {
        String ret = maybeGetFixedTypeTag(tag);
        if(ret != null){
            return ret;
        }
        if (isPlugin) {
            try {
                return BaseDescriptorHelper
                    .getClassForExtension(tag, OGRE_TASK_EXTENSION_PT);
            }
            catch (UnknownExtensionException e) {
                return BaseDescriptorHelper.getClassForExtension(tag, 
                    ELEMENT_TYPE_EXTENSION_PT);
            }
        }
        else {
            try {
                return tasks.getTypeClass(tag).getName();
            }
            catch (ResourceRetrievalException e) {
                try {
                    return types.getTypeClass(tag).getName();
                }
                catch (ResourceRetrievalException e1) {
                    // Only the element-type failure is kept as the cause; the earlier task-map
                    // failure is dropped.
                    throw new UnknownExtensionException(e1);
                }
            }
        }
    }

    /**
     * Returns null for any other tag, including null, because equals is called on the literals.
     */
    private static String maybeGetClassForReservedTag(String tag){
        String ret = null;
        if("ref".equals(tag) || "reference".equals(tag) || "object".equals(tag)){
            ret = "java.lang.Object";
        }
        return ret;
    }
    
    /**
     * Returns null for any other name; 'map' and 'hash-map' are aliases, and 'new-object' gives
     * plain Object.
     */
    private static String maybeGetFixedTypeTag(String tag){
        String ret = null;
        
        if("map".equals(tag)){
            ret = "java.util.HashMap";
        }
        else if ("hash-map".equals(tag)){
            ret = "java.util.HashMap";
        }
        else if ("list".equals(tag)){
            ret = "java.util.ArrayList";
        }
        else if ("linked-list".equals(tag)){
            ret = "java.util.LinkedList";
        }
        else if ("hash-set".equals(tag)){
            ret = "java.util.HashSet";
        }
        else if("tree-map".equals(tag)){
            ret = "java.util.TreeMap";
        }
        else if ("tree-set".equals(tag)){
            ret = "java.util.TreeSet";
        }
        else if("vector".equals(tag)){
            ret = "java.util.Vector";
        }
        else if ("new-object".equals(tag)){
            ret ="java.lang.Object";
        }
        return ret;
    }

    /**
     * Exact string comparison, so null or any unlisted name yields false.
     */
    private static boolean isCollectionOrMap(String className){
        if(className != null &&
            (className.equals("java.util.Map") ||
            className.equals("java.util.HashMap") ||
            className.equals("java.util.TreeMap") ||
            className.equals("java.util.List") ||
            className.equals("java.util.ArrayList") ||
            className.equals("java.util.LinkedList") ||
            className.equals("java.util.Vector") ||
            className.equals("java.util.Set") ||
            className.equals("java.util.HashSet") ||
            className.equals("java.util.TreeSet"))){
            return true;
        }
        return false;
    }

    /**
     * className must be non-null, as equals is called on it; an UnknownExtensionException from the
     * collection step is the signal to fall back to the extension lookup.
     */
    public static Object getInstance(String className)
        throws UnknownExtensionException, ReflectionException {
        
        if (className.equals("java.lang.Object")) {
            return new Object();
        }
        
        try {
            return getCollectionOrMap(className);
        }
        catch (UnknownExtensionException e) {
            if (isPlugin) {
                // Reverse lookup from class to tag, in the same priority order as
                // getClassForTypeTag.
                String[] extensionPoints = { OGRE_TASK_EXTENSION_PT, ELEMENT_TYPE_EXTENSION_PT };
                String tag = null;
                
                int i = 0;
                while (i < extensionPoints.length){
                    try {
                        tag = BaseDescriptorHelper.getTagForClass(className, extensionPoints[i]);
                    }
                    catch (UnknownExtensionException e2){
                        // i advances only on a failed lookup, so after the loop it indexes the
                        // matching extension point or equals extensionPoints.length.
                        i++;
                        continue;
                    }
                    break;
                }
                
                // Neither extension point maps the class name.
                if(i == extensionPoints.length){
                    throw new UnknownExtensionException(className + " is not mapped to an extension");
                }
                
                return BaseDescriptorHelper.createNew(tag, extensionPoints[i]);
            }
            else {
                try {
                    // Outside the platform the class needs an accessible no-argument constructor;
                    // any Throwable, including class-not-found, is wrapped in ReflectionException.
                    return Class.forName(className).newInstance();
                }
                catch (Throwable t) {
                    throw new ReflectionException("could not get new instance " +
                        "of " + className, t);
                }
            }
        }
    }

    /**
     * Interface names get a default implementation: List gives ArrayList, Map gives HashMap, Set
     * gives HashSet; e.g. 'java.util.Set' returns an empty HashSet.
     */
    private static Object getCollectionOrMap(String className) 
        throws UnknownExtensionException{
        if("java.util.List".equals(className)){
            return new ArrayList();
        }
        else if("java.util.ArrayList".equals(className)){
            return new ArrayList();
        }
        else if("java.util.LinkedList".equals(className)){
            return new LinkedList();
        }
        else if("java.util.Vector".equals(className)){
            return new Vector();
        }
        else if("java.util.Map".equals(className)){
            return new HashMap();
        }
        else if("java.util.HashMap".equals(className)){
            return new HashMap();
        }
        else if("java.util.TreeMap".equals(className)){
            return new TreeMap();
        }
        else if("java.util.Set".equals(className)){
            return new HashSet();
        }
        else if("java.util.HashSet".equals(className)){
            return new HashSet();
        }
        else if("java.util.TreeSet".equals(className)){
            return new TreeSet();
        }
        // Thrown for every other name and caught by getInstance to move on to the extension
        // lookup.
        throw new UnknownExtensionException("cannot recognize " + className);
    }
}
