/*
 * Gives draft states named constants: deleted as -1, normal as 0 and selected as 1. Negative
 * values work because convert matches by stored value, while array positions run 0 to 2.
 */
package com.duowan.bi.wup.ZB;

public final class EDraftState
{
    public static final EDraftState E_DFT_DELET;
    public static final EDraftState E_DFT_NORMAL;
    public static final EDraftState E_DFT_SELECT;
    /**
     * -1 lives at index 0, so convert(-1) finds it on the first iteration of the scan.
     */
    public static final int _E_DFT_DELET = -1;
    public static final int _E_DFT_NORMAL = 0;
    public static final int _E_DFT_SELECT = 1;
    private String __T;
    private int __value;
    private static EDraftState[] __values;

    private EDraftState(int index, int value, String str)
    {
        this.__T = new String();

        this.__T = str;
        this.__value = value;
        __values[index] = this;
    }

    /**
     * Returns null for any value other than -1, 0 or 1.
     */
    public static EDraftState convert(int value) {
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

    public static EDraftState convert(String str) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].toString().equals(str)) {
                return __values[i];
            }
        }
        return null;
    }

    static
    {
        __values = new EDraftState[3];

        // The order here fixes the array order, which only affects which constant convert checks
        // first.
        E_DFT_DELET = new EDraftState(0, -1, "E_DFT_DELET");

        E_DFT_NORMAL = new EDraftState(1, 0, "E_DFT_NORMAL");

        E_DFT_SELECT = new EDraftState(2, 1, "E_DFT_SELECT");
    }
}
