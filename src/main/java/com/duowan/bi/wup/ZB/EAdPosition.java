/*
 * Defines a fixed set of ad-position constants, here only one, each pairing a wire integer with
 * its name. The static block allocates the lookup array and constructs each constant, and the
 * convert overloads map an integer or a name back to that constant, returning null when nothing
 * matches.
 */
package com.duowan.bi.wup.ZB;

public final class EAdPosition
{
    public static final EAdPosition E_ADPOSITION_MOMENT_LIST;
    public static final int _E_ADPOSITION_MOMENT_LIST = 1;
    private String __T;
    private int __value;
    private static EAdPosition[] __values;

    private EAdPosition(int index, int value, String str)
    {
        this.__T = new String();

        this.__T = str;
        this.__value = value;
        // Registers the instance for convert; the array must already exist and be long enough, so
        // it is allocated before any constant is built.
        __values[index] = this;
    }

    /**
     * Linear scan; with only value 1 defined, convert(0) returns null.
     */
    public static EAdPosition convert(int value) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].value() == value) {
                return __values[i];
            }
        }
        return null;
    }

    public String toString() {
        return this.__T;
    }

    public int value() {
        return this.__value;
    }

    public static EAdPosition convert(String str) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].toString().equals(str)) {
                return __values[i];
            }
        }
        return null;
    }

    static
    {
        __values = new EAdPosition[1];

        E_ADPOSITION_MOMENT_LIST = new EAdPosition(0, 1, "E_ADPOSITION_MOMENT_LIST");
    }
}
