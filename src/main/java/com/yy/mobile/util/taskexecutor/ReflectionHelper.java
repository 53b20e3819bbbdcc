/*
 * Reads a field by name through reflection, searching from the object's runtime class up through
 * its superclasses.
 */
package com.yy.mobile.util.taskexecutor;

import java.lang.reflect.Field;

/**
 * Reads fields that a class does not expose.
 */
public final class ReflectionHelper {

    private ReflectionHelper() {
    }

    /** The value of the named field of target (declared on its class or a superclass), or null. */
    public static Object getFieldValue(Object target, String fieldName) {
        if (target == null || fieldName == null) {
            return null;
        }
        // The nearest declaration wins, so a subclass field hides a same-named one above it; any
        // error other than a missing field returns null at once, without searching further.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
