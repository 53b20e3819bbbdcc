/*
 * Represents two genders as singleton constants, male as 0 and female as 1, and converts integers
 * or names to them. Each value equals its array index.
 */
package com.duowan.bi.wup.ZB;

public final class EGender
{
    public static final EGender EG_MALE;
    public static final EGender EG_FEMALE;
    public static final int _EG_MALE = 0;
    public static final int _EG_FEMALE = 1;
    private String __T;
    private int __value;
    private static EGender[] __values;

    private EGender(int index, int value, String str)
    {
        this.__T = new String();

        this.__T = str;
        this.__value = value;
        __values[index] = this;
    }

    /**
     * Any value other than 0 or 1 yields null, so callers must handle that case.
     */
    public static EGender convert(int value) {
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

    public static EGender convert(String str) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].toString().equals(str)) {
                return __values[i];
            }
        }
        return null;
    }

    static
    {
        __values = new EGender[2];

        EG_MALE = new EGender(0, 0, "EG_MALE");

        EG_FEMALE = new EGender(1, 1, "EG_FEMALE");
    }
}
