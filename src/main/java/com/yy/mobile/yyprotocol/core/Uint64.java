/*
 * Keeps all 64 bits in a signed long and reads them as unsigned when comparing, printing and
 * converting to floating point.
 */
package com.yy.mobile.yyprotocol.core;

import java.math.BigInteger;

/**
 * An unsigned 64-bit protocol value (the 64 bits kept in a long).
 */
public final class Uint64 extends Number implements Comparable<Uint64> {
    private final long value;

    public Uint64(long value) {
        this.value = value;
    }

    public Uint64(int value) {
        // The int form is zero-extended: -1 gives 4294967295, while new Uint64(-1L) gives
        // 18446744073709551615.
        this.value = value & 0xFFFFFFFFL;
    }

    public static Uint64 toUInt(long value) {
        return new Uint64(value);
    }

    @Override
    public int intValue() {
        return (int) value;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return toBigInteger().floatValue();
    }

    @Override
    public double doubleValue() {
        return toBigInteger().doubleValue();
    }

    private BigInteger toBigInteger() {
        // The sign bit is cleared and then set again as bit 63 of the BigInteger: -1L becomes
        // 2^63-1 and then 2^64-1.
        BigInteger b = BigInteger.valueOf(value & Long.MAX_VALUE);
        return value < 0 ? b.setBit(63) : b;
    }

    @Override
    public int compareTo(Uint64 o) {
        // The comparison is unsigned, so a value with the top bit set sorts above every value
        // without it.
        return Long.compareUnsigned(value, o.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uint64 && ((Uint64) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return Long.toUnsignedString(value);
    }
}
