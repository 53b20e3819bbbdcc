/*
 * Enumerates six ad types as singleton objects, each holding its int value and its name, while the
 * int constants give the same numbers as compile-time constants. The private constructor stores
 * each instance in a static array at its index, and both convert methods scan that array. Here
 * index and value coincide, running 0 to 5.
 */
package com.duowan.bi.wup.ZB;

public final class EAdType
{
    public static final EAdType E_ADTYPE_NULL;
    public static final EAdType E_ADTYPE_AGENT;
    public static final EAdType E_ADTYPE_GUANGDIANTONG;
    public static final EAdType E_ADTYPE_BAIDU;
    public static final EAdType E_ADTYPE_TOUTIAO;
    public static final EAdType E_ADTYPE_SPIN;
    public static final int _E_ADTYPE_NULL = 0;
    public static final int _E_ADTYPE_AGENT = 1;
    public static final int _E_ADTYPE_GUANGDIANTONG = 2;
    public static final int _E_ADTYPE_BAIDU = 3;
    public static final int _E_ADTYPE_TOUTIAO = 4;
    public static final int _E_ADTYPE_SPIN = 5;
    private String __T;
    private int __value;
    private static EAdType[] __values;

    private EAdType(int index, int value, String str)
    {
        this.__T = new String();

        this.__T = str;
        this.__value = value;
        // The array slot comes from index, not value; an index past the array length would fail
        // class initialization.
        __values[index] = this;
    }

    /**
     * Returns the first constant whose value matches, or null for anything outside 0 to 5.
     */
    public static EAdType convert(int value) {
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

    /**
     * Match is exact and case-sensitive; a null str matches nothing and yields null, since each
     * stored name is non-null.
     */
    public static EAdType convert(String str) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].toString().equals(str)) {
                return __values[i];
            }
        }
        return null;
    }

    static
    {
        // Size must equal the number of constants built below, or convert would reach an empty
        // slot.
        __values = new EAdType[6];

        E_ADTYPE_NULL = new EAdType(0, 0, "E_ADTYPE_NULL");

        E_ADTYPE_AGENT = new EAdType(1, 1, "E_ADTYPE_AGENT");

        E_ADTYPE_GUANGDIANTONG = new EAdType(2, 2, "E_ADTYPE_GUANGDIANTONG");

        E_ADTYPE_BAIDU = new EAdType(3, 3, "E_ADTYPE_BAIDU");

        E_ADTYPE_TOUTIAO = new EAdType(4, 4, "E_ADTYPE_TOUTIAO");

        E_ADTYPE_SPIN = new EAdType(5, 5, "E_ADTYPE_SPIN");
    }
}
