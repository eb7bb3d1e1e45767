/*
 * Wraps reflective calls so that any Throwable becomes a null result, whether a class or member is
 * missing or the target throws.
 */
package com.android.sns.sdk.ref;

import java.lang.reflect.Constructor;

/**
 * Reflection calls that give null on any failure.
 */
public class ReflectHelper {

    public static class Static {

        public static Object invokeMethodWithReturn(String className, String method) {
            try {
                // Calls a public static method that takes no arguments; a null result can also
                // mean that the method returned null or is void.
                return Class.forName(className).getMethod(method).invoke(null);
            } catch (Throwable e) {
                return null;
            }
        }
    }

    public static Object createInstanceByClass(Class<?> cls, Class<?>[] types, Object[] args) {
        try {
            // getDeclaredConstructor also finds non-public constructors, and setAccessible lets a
            // private one be called.
            Constructor<?> constructor = cls.getDeclaredConstructor(types);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Throwable e) {
            return null;
        }
    }
}
