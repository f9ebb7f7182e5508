/*
 * Stand-in for the outside ncsa.tools.common library, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.common.util;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ncsa.tools.common.exceptions.ReflectionException;

public class ReflectUtils {
    private ReflectUtils() {}

    /**
     * Joins a prefix and a tag into a method name: ("set", "return-value") gives "setReturnValue"
     * and ("set", "taskName") gives "setTaskName".
     */
    public static String getMethodName(String prefix, String tag) {
        StringBuffer name = new StringBuffer(prefix);
        boolean upper = true;
        for (int i = 0; i < tag.length(); i++) {
            char c = tag.charAt(i);
            if (c == '-') {
                upper = true;
            } else {
                name.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return name.toString();
    }

    /**
     * The public method of that name taking exactly these types, else the first whose parameters
     * accept them; null when there is none.
     */
    public static Method getMethod(Class c, String name, Class[] types) {
        try {
            return c.getMethod(name, types);
        } catch (NoSuchMethodException e) {
        }
        Method[] methods = c.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Class[] params = methods[i].getParameterTypes();
            if (!methods[i].getName().equals(name) || params.length != types.length)
                continue;
            boolean accepts = true;
            for (int j = 0; j < params.length && accepts; j++)
                accepts = params[j].isAssignableFrom(types[j]);
            if (accepts)
                return methods[i];
        }
        return null;
    }

    /**
     * The parameter type of the first public one-argument set, add or addConfigured method for
     * the tag.
     */
    public static Class findTypeBasedOnMethodName(Object target, String tag) throws ReflectionException {
        String[] prefixes = { "set", "add", "addConfigured" };
        Method[] methods = target.getClass().getMethods();
        for (int p = 0; p < prefixes.length; p++) {
            String name = getMethodName(prefixes[p], tag);
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == 1)
                    return methods[i].getParameterTypes()[0];
            }
        }
        throw new ReflectionException(target.getClass().getName() + " has no set, add or addConfigured method for " + tag);
    }

    /**
     * @return the superclasses of c, nearest first
     */
    public static Class[] getSuperclasses(Class c) {
        List supers = new ArrayList();
        for (Class s = c.getSuperclass(); s != null; s = s.getSuperclass())
            supers.add(s);
        return (Class[]) supers.toArray(new Class[0]);
    }

    /**
     * @return every interface c implements, directly or through its superclasses and other
     *         interfaces
     */
    public static Class[] getInterfaces(Class c) {
        Set found = new LinkedHashSet();
        for (Class s = c; s != null; s = s.getSuperclass())
            addInterfaces(s, found);
        return (Class[]) found.toArray(new Class[0]);
    }

    private static void addInterfaces(Class c, Set found) {
        Class[] direct = c.getInterfaces();
        for (int i = 0; i < direct.length; i++) {
            if (found.add(direct[i]))
                addInterfaces(direct[i], found);
        }
    }

    public static boolean isAssignableFrom(String className, Object value) throws ReflectionException {
        try {
            return Class.forName(className).isInstance(value);
        } catch (ClassNotFoundException e) {
            throw new ReflectionException("unknown class " + className, e);
        }
    }

    /**
     * @return the size of a List or the length of an array
     */
    public static Integer getIndexedSize(Object obj) {
        if (obj instanceof List)
            return Integer.valueOf(((List) obj).size());
        if (obj != null && obj.getClass().isArray())
            return Integer.valueOf(Array.getLength(obj));
        throw new IllegalArgumentException(obj + " is neither a list nor an array");
    }

    /**
     * Public methods of that name and arity whose parameters accept the values, a wrapper matching
     * its primitive and null any object; without fullScan, name and arity alone decide.
     */
    public static Method[] findMatchingInvocableMethods(Class c, String name, Object[] params, boolean fullScan) {
        int arity = (params == null) ? 0 : params.length;
        List matching = new ArrayList();
        Method[] methods = c.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Class[] types = methods[i].getParameterTypes();
            if (!methods[i].getName().equals(name) || types.length != arity)
                continue;
            boolean accepts = true;
            for (int j = 0; fullScan && j < arity && accepts; j++) {
                if (params[j] == null)
                    accepts = !types[j].isPrimitive();
                else if (types[j].isPrimitive())
                    accepts = types[j].equals(TypeUtils.getTypeForClass(params[j].getClass()));
                else
                    accepts = types[j].isInstance(params[j]);
            }
            if (accepts)
                matching.add(methods[i]);
        }
        return (Method[]) matching.toArray(new Method[0]);
    }

    /**
     * Invokes m on the target; a method of a class that is not public is invoked through the
     * public superclass or interface that declares it.
     */
    public static Object invokeOn(Method m, Object target, Object[] params) throws ReflectionException {
        try {
            return accessible(m).invoke(target, params);
        } catch (InvocationTargetException e) {
            throw new ReflectionException("could not invoke " + m.getName() + ": " + e.getTargetException(), e.getTargetException());
        } catch (Throwable t) {
            throw new ReflectionException("could not invoke " + m.getName() + ": " + t, t);
        }
    }

    private static Method accessible(Method m) {
        Class c = m.getDeclaringClass();
        if (Modifier.isPublic(c.getModifiers()))
            return m;
        List types = new ArrayList(Arrays.asList(getSuperclasses(c)));
        types.addAll(Arrays.asList(getInterfaces(c)));
        for (int i = 0; i < types.size(); i++) {
            if (!Modifier.isPublic(((Class) types.get(i)).getModifiers()))
                continue;
            try {
                return ((Class) types.get(i)).getMethod(m.getName(), m.getParameterTypes());
            } catch (NoSuchMethodException e) {
            }
        }
        return m;
    }
}
