/*
 * Maps blacklist levels to named constants with values 0, 1, 2, 4 and 8, stored at array indices 0
 * through 4. Lookups go through the two convert methods, which scan the array and return null when
 * no constant matches.
 */
package com.duowan.bi.wup.ZB;

public final class EBlackLevel
{
    public static final EBlackLevel E_BLACK_NORMAL;
    public static final EBlackLevel E_BLACK_ALL;
    public static final EBlackLevel E_BLACK_DRAFT;
    public static final EBlackLevel E_BLACK_COMMENT;
    public static final EBlackLevel E_BLACK_USERINFO;
    public static final int _E_BLACK_NORMAL = 0;
    public static final int _E_BLACK_ALL = 1;
    public static final int _E_BLACK_DRAFT = 2;
    /**
     * Values above 1 are powers of two, but convert(int) matches exact values only: a combined 2 |
     * 4 = 6 finds no constant and returns null.
     */
    public static final int _E_BLACK_COMMENT = 4;
    public static final int _E_BLACK_USERINFO = 8;
    private String __T;
    private int __value;
    private static EBlackLevel[] __values;

    private EBlackLevel(int index, int value, String str)
    {
        this.__T = new String();

        this.__T = str;
        this.__value = value;
        __values[index] = this;
    }

    public static EBlackLevel convert(int value) {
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

    public static EBlackLevel convert(String str) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].toString().equals(str)) {
                return __values[i];
            }
        }
        return null;
    }

    static
    {
        __values = new EBlackLevel[5];

        E_BLACK_NORMAL = new EBlackLevel(0, 0, "E_BLACK_NORMAL");

        E_BLACK_ALL = new EBlackLevel(1, 1, "E_BLACK_ALL");

        E_BLACK_DRAFT = new EBlackLevel(2, 2, "E_BLACK_DRAFT");

        // Index 3 holds value 4; index and value diverge from here on, so the int constants and
        // these constructor arguments must be kept in step.
        E_BLACK_COMMENT = new EBlackLevel(3, 4, "E_BLACK_COMMENT");

        E_BLACK_USERINFO = new EBlackLevel(4, 8, "E_BLACK_USERINFO");
    }
}
