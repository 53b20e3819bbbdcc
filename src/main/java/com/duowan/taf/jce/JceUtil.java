/*
 * Value equality and hashing for struct fields. Arrays are compared and hashed by content, nulls
 * are handled, and every primitive hash is offset from the same base. For equal inputs, the equals
 * and hashCode overloads therefore agree.
 */
package com.duowan.taf.jce;

import java.util.Arrays;

/**
 * equals and hashCode helpers used by the generated structs.
 */
public final class JceUtil {
    /**
     * 17 * 37 = 629 is the base that every hashCode overload adds to.
     */
    private static final int iConstant = 37;
    private static final int iTotal = 17;

    public static boolean equals(boolean l, boolean r) {
        return l == r;
    }

    public static boolean equals(byte l, byte r) {
        return l == r;
    }

    public static boolean equals(char l, char r) {
        return l == r;
    }

    public static boolean equals(short l, short r) {
        return l == r;
    }

    public static boolean equals(int l, int r) {
        return l == r;
    }

    public static boolean equals(long l, long r) {
        return l == r;
    }

    public static boolean equals(float l, float r) {
        return l == r;
    }

    public static boolean equals(double l, double r) {
        return l == r;
    }

    /**
     * Null-safe; arrays are compared by content.
     */
    public static boolean equals(Object l, Object r) {
        if (l == r) {
            return true;
        }
        if (l == null || r == null) {
            return false;
        }
        if (l.getClass().isArray() && r.getClass().isArray()) {
            // Wrapping each side in a one-element Object[] lets deepEquals compare primitive
            // arrays like int[] by content, which Arrays.equals(Object[], Object[]) alone could
            // not accept.
            return Arrays.deepEquals(new Object[]{l}, new Object[]{r});
        }
        return l.equals(r);
    }

    public static int hashCode(boolean o) {
        // true hashes to 629 and false to 630.
        return iTotal * iConstant + (o ? 0 : 1);
    }

    public static int hashCode(byte o) {
        return iTotal * iConstant + o;
    }

    public static int hashCode(char o) {
        return iTotal * iConstant + o;
    }

    public static int hashCode(short o) {
        return iTotal * iConstant + o;
    }

    public static int hashCode(int o) {
        return iTotal * iConstant + o;
    }

    public static int hashCode(long o) {
        // Folds the high 32 bits into the low ones, the same mix Long.hashCode uses, before adding
        // 629.
        return iTotal * iConstant + (int) (o ^ (o >>> 32));
    }

    public static int hashCode(float o) {
        return iTotal * iConstant + Float.floatToIntBits(o);
    }

    public static int hashCode(double o) {
        // Goes through the long overload, so a double is folded the same way as its raw bit
        // pattern would be.
        return hashCode(Double.doubleToLongBits(o));
    }

    /**
     * Null-safe; arrays hash by content.
     */
    public static int hashCode(Object o) {
        if (null == o) {
            // A null field hashes to 629, the bare base.
            return iTotal * iConstant;
        }
        if (o.getClass().isArray()) {
            // As in equals, wrapping lets deepHashCode hash a primitive array by its contents.
            return iTotal * iConstant + Arrays.deepHashCode(new Object[]{o});
        }
        return iTotal * iConstant + o.hashCode();
    }
}
