/*
 * Defines three draft list kinds, hot as 0, new as 1 and follow as 1000, and converts integers or
 * names to the matching singleton. The values are not contiguous, so the lookups scan the array
 * instead of indexing it.
 */
package com.duowan.bi.wup.ZB;

public final class EDraftListType
{
    public static final EDraftListType E_DLT_HOT;
    public static final EDraftListType E_DLT_NEW;
    public static final EDraftListType E_DLT_FOLLOW;
    public static final int _E_DLT_HOT = 0;
    public static final int _E_DLT_NEW = 1;
    /**
     * Follow uses 1000 and sits at array index 2, so convert(2) returns null while convert(1000)
     * returns this constant.
     */
    public static final int _E_DLT_FOLLOW = 1000;
    private String __T;
    private int __value;
    private static EDraftListType[] __values;

    private EDraftListType(int index, int value, String str)
    {
        this.__T = new String();

        this.__T = str;
        this.__value = value;
        __values[index] = this;
    }

    public static EDraftListType convert(int value) {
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

    public static EDraftListType convert(String str) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].toString().equals(str)) {
                return __values[i];
            }
        }
        return null;
    }

    static
    {
        // Three slots, one per constant created below.
        __values = new EDraftListType[3];

        E_DLT_HOT = new EDraftListType(0, 0, "E_DLT_HOT");

        E_DLT_NEW = new EDraftListType(1, 1, "E_DLT_NEW");

        E_DLT_FOLLOW = new EDraftListType(2, 1000, "E_DLT_FOLLOW");
    }
}
