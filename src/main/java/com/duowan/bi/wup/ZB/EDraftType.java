/*
 * Enumerates five draft types with values 0 to 4, each equal to its array index. The private
 * constructor fills a static array during class initialization, and the convert methods read that
 * array to turn an integer or a name into the singleton constant, returning null on no match.
 * toString gives the constant's name, so convert(x.toString()) returns x.
 */
package com.duowan.bi.wup.ZB;

public final class EDraftType
{
    public static final EDraftType E_DFT_DEFAULT;
    public static final EDraftType E_DFT_BAR;
    public static final EDraftType E_DFT_AD;
    public static final EDraftType E_DFT_NEWS;
    public static final EDraftType E_DFT_STICKER;
    public static final int _E_DFT_DEFAULT = 0;
    public static final int _E_DFT_BAR = 1;
    public static final int _E_DFT_AD = 2;
    public static final int _E_DFT_NEWS = 3;
    public static final int _E_DFT_STICKER = 4;
    private String __T;
    private int __value;
    private static EDraftType[] __values;

    private EDraftType(int index, int value, String str)
    {
        this.__T = new String();

        this.__T = str;
        this.__value = value;
        __values[index] = this;
    }

    /**
     * Linear scan over five entries; convert(3), for example, checks indices 0 to 3 and returns
     * the news constant.
     */
    public static EDraftType convert(int value) {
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
     * Exact, case-sensitive name match; a null str yields null.
     */
    public static EDraftType convert(String str) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].toString().equals(str)) {
                return __values[i];
            }
        }
        return null;
    }

    static
    {
        // Must be sized before the constructors below write into it.
        __values = new EDraftType[5];

        E_DFT_DEFAULT = new EDraftType(0, 0, "E_DFT_DEFAULT");

        E_DFT_BAR = new EDraftType(1, 1, "E_DFT_BAR");

        E_DFT_AD = new EDraftType(2, 2, "E_DFT_AD");

        E_DFT_NEWS = new EDraftType(3, 3, "E_DFT_NEWS");

        E_DFT_STICKER = new EDraftType(4, 4, "E_DFT_STICKER");
    }
}
