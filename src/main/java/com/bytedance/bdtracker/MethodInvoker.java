/*
 * Finds a public method by name and exact parameter types on a target's runtime class and calls it
 * through reflection, optionally requiring a return type. findMethod handles the lookup for every
 * entry point, and the lookup is repeated on each call. When the method is missing, hasMethod
 * returns false, invokeIfSupported returns null and invokeRequired throws AssertionError. The
 * Unchecked and OrFail variants unwrap exceptions thrown by the called method.
 */
package com.bytedance.bdtracker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class MethodInvoker<T> {
    private final String methodName;
    private final Class[] parameterTypes;
    /**
     * Null accepts any return type; otherwise the found method's return type must be assignable to
     * this one.
     */
    private final Class<?> returnType;

    MethodInvoker(Class<?> returnType, String methodName, Class... parameterTypes) {
        this.returnType = returnType;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
    }

    public boolean hasMethod(T target) {
        // target must not be null, because getClass on null throws NullPointerException.
        return this.findMethod(target.getClass()) != null;
    }

    public Object invokeIfSupported(T target, Object... params) throws InvocationTargetException {
        Method method = this.findMethod(target.getClass());
        if (method == null) {
            return null;
        } else {
            try {
                // An exception thrown by the called method arrives wrapped in
                // InvocationTargetException and reaches the caller.
                return method.invoke(target, params);
            } catch (IllegalAccessException e) {
                // An access failure is swallowed and gives null, the same result as a missing
                // method.
                return null;
            }
        }
    }

    public Object invokeUnchecked(T target, Object... params) {
        try {
            return this.invokeIfSupported(target, params);
        } catch (InvocationTargetException e) {
            // A RuntimeException is rethrown as is; a checked exception or an Error is wrapped in
            // an AssertionError with the original as its cause.
            Throwable targetException = e.getTargetException();
            if (targetException instanceof RuntimeException) {
                throw (RuntimeException) targetException;
            } else {
                AssertionError error = new AssertionError("Unexpected exception");
                error.initCause(targetException);
                throw error;
            }
        }
    }

    public Object invokeOrFail(T target, Object... params) {
        try {
            // Unlike invokeUnchecked, a missing method throws AssertionError here instead of
            // returning null.
            return this.invokeRequired(target, params);
        } catch (InvocationTargetException e) {
            Throwable targetException = e.getTargetException();
            if (targetException instanceof RuntimeException) {
                throw (RuntimeException) targetException;
            } else {
                AssertionError error = new AssertionError("Unexpected exception");
                error.initCause(targetException);
                throw error;
            }
        }
    }

    public Object invokeRequired(T target, Object... params) throws InvocationTargetException {
        Method method = this.findMethod(target.getClass());
        if (method == null) {
            throw new AssertionError("Method " + this.methodName + " not supported for object " + target);
        } else {
            try {
                return method.invoke(target, params);
            } catch (IllegalAccessException e) {
                AssertionError error = new AssertionError("Unexpectedly could not call: " + method);
                error.initCause(e);
                throw error;
            }
        }
    }

    private Method findMethod(Class<?> clazz) {
        Method method = null;
        // With a null methodName no method is ever found.
        if (this.methodName != null) {
            method = lookupPublicMethod(clazz, this.methodName, this.parameterTypes);
            // A method whose return type does not fit counts as absent; for example, returnType
            // String rejects a method that returns Object.
            if (method != null && this.returnType != null && !this.returnType.isAssignableFrom(method.getReturnType())) {
                return null;
            }
        }

        return method;
    }

    private static Method lookupPublicMethod(Class<?> clazz, String methodName, Class[] parameterTypes) {
        Method method;
        try {
            // getMethod matches the parameter types exactly and also finds inherited public
            // methods.
            method = clazz.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }

        // only accept methods with the public modifier
        return (method.getModifiers() & 1) != 0 ? method : null;
    }
}
