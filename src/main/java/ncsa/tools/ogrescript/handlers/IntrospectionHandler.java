/*
 * Applies one parsed attribute or child value to a target object. handleValue first evaluates
 * ValueFromString values, then dispatches on the target. Collections receive the value through
 * add, and maps accept only MapEntry values, which are put by key. MapEntry targets take a key or
 * a single value, and any other object gets the value through a public method named from set, add
 * or addConfigured plus the tag. The method found by reflection is cached on the descriptor, so
 * later calls with the same descriptor skip the search. The search tries names in that order and,
 * for each name, the value's class, its primitive counterpart, its superclasses, then its
 * interfaces.
 */
package ncsa.tools.ogrescript.handlers;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

import ncsa.tools.common.exceptions.ReflectionException;
import ncsa.tools.common.util.ReflectUtils;
import ncsa.tools.common.util.TypeUtils;
import ncsa.tools.ogrescript.data.ValueNodeDescriptor;
import ncsa.tools.ogrescript.types.MapEntry;
import ncsa.tools.ogrescript.types.ValueFromString;

public class IntrospectionHandler {
    private IntrospectionHandler() {}

    /**
     * Attempts to assign the value to the target using setter methods.
     *
     * @param value
     * @param target
     * @throws ReflectionException
     */
    public static void handleValue(ValueNodeDescriptor.AttributeDescriptor value, Object target)
        throws Throwable {
        
        // Rejecting a null target first lets every branch below call methods on it.
        if (target == null) {
            throw new ReflectionException("handleValue( " + value.getName()
                + "): target is null! ");
        }
        
        Object val = value.getValue();
        // The evaluated result replaces the raw value in every branch, so collections and maps
        // receive the converted object rather than the ValueFromString.
        if (val instanceof ValueFromString) {
            val = ((ValueFromString) val).evaluateToType();
        }
        
        // Non-null only when an earlier call with this descriptor stored a method.
        Method m = value.getMethod();
        
        // Lists and Sets can be handled just by using their add() method
        // put works by being passed MapEntry, which has
        // key and value properties, or using a "key" tag by itself, and
        // setting the properties on an instance of MapEntry. The latter
        // case cannot be handled by getting the method from the object
        // returned by value's getValue() method, so we have to un-special
        // case it here
        if (target instanceof Collection) {
            ((Collection) target).add(val);
            
            // The add above does not use the cached method; storing Collection.add only records
            // which method applies.
            if (m == null) {
                value.setMethod(ReflectUtils.getMethod(Collection.class, "add",
                    new Class[] {Object.class}));
            }
        }
        else if (target instanceof Map) {
            // A null value also reaches handleMap, which rejects it, because the null branch is
            // checked only after the collection, map and MapEntry cases.
            handleMap((Map)target, val);
            
            if (m == null) {
                value.setMethod(ReflectUtils.getMethod(Map.class, "put",
                    new Class[] {Object.class, Object.class}));
            }
        }
        else if (target instanceof MapEntry) {
            String name = value.getName();
            handleMapEntry((MapEntry) target, name, val);
            
            if (m == null) {
                // The stored method follows the name: 'key' records setKey, every other name
                // records setValue.
                if ("key".equals(name)) {
                    value.setMethod(ReflectUtils.getMethod(MapEntry.class, "setKey",
                        new Class[] {String.class}));
                }
                else {
                    value.setMethod(ReflectUtils.getMethod(MapEntry.class, "setValue",
                        new Class[] {Object.class}));
                }
            }
        }
        else if (val == null) {
            // Just using the value as the argument for a method invocation
            // will throw a NPE
            handleNullValue(target, getMethodNames(value.getName()));
        }
        else {
            // the method is looked up only once and then cached on the descriptor
            if (m == null) {
                m = getMethodForTag(target, value.getName(), val);
                if (m == null) {
                    throw new ReflectionException("could not retrieve method for target "
                        + target + ", " + value.getName() + ", value " + val);
                }
                value.setMethod(m);
            }

            // Only String values are converted, against the first parameter type of the cached or
            // newly found method.
            if (val instanceof String) {
                val = TypeUtils.convertPrim(m.getParameterTypes()[0], val);
            }

            ReflectUtils.invokeOn(m, target, new Object[] {val});
        }
    }

    private static void handleMap(Map target, Object val) 
        throws IllegalArgumentException {
        
        // The entry's key and value are put as they stand, so a repeated key replaces the earlier
        // value.
        if (val instanceof MapEntry) {
            MapEntry me = (MapEntry) val;
            target.put(me.getKey(), me.getValue());
        }
        else {
            throw new IllegalArgumentException("all elements of a map must be "
                + "MapEntries; got " + val + " instead");
        }
    }

    private static void handleMapEntry(MapEntry target,
        String name, Object val) {
        
        // The key value must be a String because of the cast below; any other name is treated as
        // the entry's value.
        if (name.equals("key")) {
            // we can afford to not check if the value is already set because
            // the key string is simply set and not added
            target.setKey((String) val);
        }
        else if (target.getValue() == null) {
            // but if the value is already set - we can't set it again
            target.setValue(val);
        }
        else {
            throw new IllegalArgumentException("trying to set "
                + val + " on " + target + ", value is already: "
                + target.getValue() + "; value must be unique");
        }
    }

    /**
     * Invokes with a null argument every public method whose name is one of the candidates and
     * that takes exactly one non-primitive parameter; e.g. if setFoo is a candidate,
     * setFoo(String) and setFoo(Integer) are both called while setFoo(int) is skipped.
     */
    private static void handleNullValue(Object target, String[] methodNames)
        throws ReflectionException {
        
        // getMethods lists public methods only, inherited ones included.
        Method[] methods = target.getClass().getMethods();

        for (int i = 0; i < methods.length; i++) {
            for (int j = 0; j < methodNames.length; j++) {
                if (methodNames[j].equals(methods[i].getName())) {
                    Class[] paramTypes = methods[i].getParameterTypes();
                    if (paramTypes != null && paramTypes.length == 1 &&
                        !paramTypes[0].isPrimitive()) {
                            
                        ReflectUtils.invokeOn(methods[i], target, new Object[1]);
                    }
                }
            }
        }
    }

    private static Method getMethodForTag(Object target, String tag, Object value)
        throws ReflectionException {
        
        Class c = target.getClass();
        String[] methodNames = getMethodNames(tag);
        Method m;

        // A String may fill parameters of other types, so it is matched against each class in
        // TypeUtils.primitiveAssignable rather than only against String.
        if (value instanceof String) {
            m = findStringMethod(c, methodNames);
        }
        else {
            m = findMethodFromParameterInstance(c, value, methodNames);
        }

        if (m == null) {
            throw new ReflectionException("object " + c + " does not support "
                + "'set' or 'add' for '" + tag + "' with value type "
                + (value == null ? null : value.getClass().getName()));
        }

        return m;
    }

    /**
     * The first class in TypeUtils.primitiveAssignable that yields any candidate method wins, so
     * that array's order decides between overloads for the same tag; the result is null when none
     * matches.
     */
    private static Method findStringMethod(Class c, String[] methods) {
        Method m = null;
        for (int i = 0; i < TypeUtils.primitiveAssignable.length; i++) {
            m = findMethodFromParameterClass(
                c, TypeUtils.primitiveAssignable[i], methods);

            if (m != null) {
                break;
            }
        }

        return m;
    }

    private static Method findMethodFromParameterInstance(
        Class c, Object value, String[] methods) {
        
        return findMethodFromParameterClass(c, value.getClass(), methods);
    }

    /**
     * Names form the outer loop, so an earlier name matched at any parameter level beats a later
     * name with the exact class: with setX then addX, a setX taking an interface of the value's
     * class is chosen over an addX taking the class itself.
     */
    private static Method findMethodFromParameterClass(
        Class c, Class paramClass, String[] methods) {
        
        Method method = null;
        // Non-null when TypeUtils gives a primitive counterpart for the value's class; that
        // primitive is tried right after the exact class.
        Class primitiveType =  TypeUtils.getTypeForClass(paramClass);
        Class[] primitive = null;
        
        if(primitiveType != null){
            primitive = new Class[] { primitiveType };
        }
        
        Class[] paramTypes = new Class[] { paramClass };
        Class[] superclasses = ReflectUtils.getSuperclasses(paramClass);
        Class[] interfaces = ReflectUtils.getInterfaces(paramClass);
        for (int j = 0; j < methods.length; j ++) {
            // paramTypes is reused across lookups, so it is reset to the value's own class before
            // each name.
            paramTypes[0] = paramClass;

            method = ReflectUtils.getMethod(c, methods[j], paramTypes);

            if (method != null) {
                break;
            }

            if(primitive != null){
                method = ReflectUtils.getMethod(c, methods[j], primitive);
                if(method != null){
                    break;
                }
            }
            
            for(int i = 0; i < superclasses.length; i++){
                paramTypes[0] = superclasses[i];
                
                method = ReflectUtils.getMethod(c, methods[j], paramTypes);
                
                if(method != null){
                    // This break leaves only the superclass loop, so the check below is needed to
                    // stop the name loop too.
                    break;
                }
            }
            
            if(method != null){
                break;
            }
            
            for(int i = 0; i < interfaces.length; i++){
                paramTypes[0] = interfaces[i];
                
                method = ReflectUtils.getMethod(c, methods[j], paramTypes);
                
                if(method != null){
                    break;
                }
            }
            
            if(method != null){
                break;
            }
        }
        
        return method;
    }
    
    /**
     * The order set, add, addConfigured is the priority every search above uses, and
     * handleNullValue considers all three.
     */
    private static String[] getMethodNames(String tag) {
        return new String[] { ReflectUtils.getMethodName("set", tag),
            ReflectUtils.getMethodName("add", tag),
            ReflectUtils.getMethodName("addConfigured", tag)};
    }

}
