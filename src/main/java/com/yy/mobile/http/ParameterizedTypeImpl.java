/*
 * Hand-built ParameterizedType describing a raw class with its type arguments and no owner type.
 * equals accepts any ParameterizedType with the same raw type and element-wise equal arguments, so
 * an instance can match JDK-produced ones.
 */
package com.yy.mobile.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public class ParameterizedTypeImpl implements ParameterizedType {
    private final Type[] args;
    private final Class raw;

    public ParameterizedTypeImpl(Class raw, Type[] args) {
        this.raw = raw;
        // A null argument array becomes an empty one, so getActualTypeArguments never returns
        // null.
        if (args == null) {
            args = new Type[0];
        }
        this.args = args;
    }

    public ParameterizedTypeImpl(ParameterizedType pat) {
        this.raw = (Class) pat.getRawType();
        this.args = pat.getActualTypeArguments();
    }

    public ParameterizedTypeImpl(Class raw, Type arg) {
        this.raw = raw;
        this.args = new Type[]{arg};
    }

    public boolean equals(Object o) {
        if (!(o instanceof ParameterizedType)) {
            return false;
        }
        ParameterizedType other = (ParameterizedType) o;
        if (!this.raw.equals(other.getRawType()) || !Arrays.equals(this.args, other.getActualTypeArguments())) {
            return false;
        }
        return true;
    }

    public Type[] getActualTypeArguments() {
        return this.args;
    }

    public Type getOwnerType() {
        return null;
    }

    public Type getRawType() {
        return this.raw;
    }

    public int hashCode() {
        // Example: List with String hashes to List.hashCode() * 31 + Arrays.hashCode of the
        // one-element argument array.
        return this.raw.hashCode() * 31 + Arrays.hashCode(this.args);
    }
}
