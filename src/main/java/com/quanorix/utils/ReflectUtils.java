/*
 * All lookups use getDeclared*, so they find only members declared on cls itself, not inherited
 * ones. setAccessible lets private members be reached. Reflection errors propagate to the caller,
 * and an exception thrown by the invoked method arrives wrapped in InvocationTargetException.
 */
package com.quanorix.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers; a null object means a static member.
 */
public class ReflectUtils {

    public static Object invokeMethod(Class<?> cls, Object obj, String methodName, Class<?>[] parameterTypes, Object[] args) throws Exception {
        Method method = cls.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(obj, args);
    }

    /**
     * Finds the method by its name and the number of arguments.
     */
    public static Object callMethod(Class<?> cls, Object obj, String methodName, Object[] args) throws Exception {
        for (Method method : cls.getDeclaredMethods()) {
            // The first match by name and argument count wins. getDeclaredMethods has no fixed
            // order, so overloads of the same arity make the choice arbitrary. Argument types are
            // checked only by invoke. args must be non-null.
            if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                return method.invoke(obj, args);
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + methodName);
    }

    public static Object getFieldValue(Class<?> cls, Object obj, String fieldName) throws Exception {
        Field field = cls.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }
}
