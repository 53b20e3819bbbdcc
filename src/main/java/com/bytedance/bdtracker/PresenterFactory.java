/*
 * Walks from hostClass up the superclass chain, checking each level's generic superclass type
 * arguments in declaration order. The first argument that is a BasePresenter class is created
 * reflectively. A failed creation, or reaching Object without a match, throws
 * IllegalStateException.
 */
package com.bytedance.bdtracker;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Builds the presenter of a host from the host's generic superclass: the first type argument
 * that is a {@link BasePresenter} class is created through its no-argument constructor.
 */
public final class PresenterFactory {

    private PresenterFactory() {
    }

    public static BasePresenter<?> create(Class<?> hostClass) {
        for (Class<?> c = hostClass; c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                // Only plain Class arguments count, so type variables and parameterized types are
                // skipped; the presenter has to appear as a concrete class in some extends clause.
                if (arg instanceof Class && BasePresenter.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        return (BasePresenter<?>) ((Class<?>) arg).newInstance();
                    } catch (Exception e) {
                        // Errors from newInstance, such as a missing public no-argument
                        // constructor, are wrapped along with the host class.
                        throw new IllegalStateException("cannot create presenter " + arg + " of " + hostClass, e);
                    }
                }
            }
        }
        throw new IllegalStateException("no presenter type argument on " + hostClass);
    }
}
