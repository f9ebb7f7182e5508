/*
 * Stand-in for the outside ncsa.tools.common library, which no registry serves; written from this
 * project's callers, with only the members they use.
 */
package ncsa.tools.common.util;

import java.io.File;

public class TypeUtils {
    private TypeUtils() {}

    /**
     * The types a String converts to, in the order they are tried.
     */
    public static final Class[] primitiveAssignable = { String.class, Boolean.class, Character.class,
            Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class, File.class };

    private static final Class[] primitives = { null, boolean.class, char.class, byte.class,
            short.class, int.class, long.class, float.class, double.class, null };

    public static boolean isPrimitiveAssignable(Class c) {
        if (c.isPrimitive())
            return true;
        for (int i = 0; i < primitiveAssignable.length; i++) {
            if (primitiveAssignable[i].equals(c))
                return true;
        }
        return false;
    }

    /**
     * @return the primitive type of a wrapper class, else null
     */
    public static Class getTypeForClass(Class c) {
        for (int i = 0; i < primitiveAssignable.length; i++) {
            if (primitiveAssignable[i].equals(c))
                return primitives[i];
        }
        return null;
    }

    /**
     * Converts a String to the given type; any other value, or a type no String converts to, is
     * returned unchanged.
     */
    public static Object convertPrim(Class type, Object value) {
        if (!(value instanceof String))
            return value;
        String s = (String) value;
        if (type.equals(Boolean.class) || type.equals(boolean.class))
            return Boolean.valueOf(s.trim());
        if (type.equals(Character.class) || type.equals(char.class))
            return Character.valueOf(s.charAt(0));
        if (type.equals(Byte.class) || type.equals(byte.class))
            return Byte.valueOf(s.trim());
        if (type.equals(Short.class) || type.equals(short.class))
            return Short.valueOf(s.trim());
        if (type.equals(Integer.class) || type.equals(int.class))
            return Integer.valueOf(s.trim());
        if (type.equals(Long.class) || type.equals(long.class))
            return Long.valueOf(s.trim());
        if (type.equals(Float.class) || type.equals(float.class))
            return Float.valueOf(s.trim());
        if (type.equals(Double.class) || type.equals(double.class))
            return Double.valueOf(s.trim());
        if (type.equals(File.class))
            return new File(s);
        return value;
    }
}
