/*
 * Chains reflection steps: forName gives a ReflectedClass, field gives a ReflectedField that has
 * been made accessible, and set writes a value. Each step wraps its checked reflection failure in
 * HackException.
 */
package com.bi.utils;

import java.lang.reflect.Field;

/**
 * Small reflection helper: looks up a class by name and reads or writes its (static or instance)
 * fields. Failures are reported as HackException, which is not an Exception, so callers catch it
 * on its own.
 */
public final class Hack {

    private Hack() {
    }

    public static ReflectedClass forName(String className) throws HackException {
        try {
            // Class.forName also initializes the class, running its static initializers.
            return new ReflectedClass(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new HackException(e);
        }
    }

    public static final class ReflectedClass {
        private final Class<?> clazz;

        ReflectedClass(Class<?> clazz) {
            this.clazz = clazz;
        }

        public ReflectedField field(String name) throws HackException {
            try {
                // getDeclaredField finds only fields declared on this class itself, not inherited
                // ones; setAccessible then lets private fields be written.
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return new ReflectedField(field);
            } catch (NoSuchFieldException e) {
                throw new HackException(e);
            }
        }
    }

    public static final class ReflectedField {
        private final Field field;

        ReflectedField(Field field) {
            this.field = field;
        }

        /**
         * target is null for a static field.
         */
        public void set(Object target, Object value) throws HackException {
            try {
                // A value of the wrong type raises IllegalArgumentException and is wrapped like an
                // access failure; a static final field cannot be written this way and fails with
                // IllegalAccessException.
                field.set(target, value);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                throw new HackException(e);
            }
        }
    }

    public static class HackException extends Throwable {
        public HackException(Throwable cause) {
            super(cause);
        }
    }
}
