/*
 * Two constants map URL operation codes 1 and 2 to named objects and back. Each constant sits in
 * the lookup array at index 0 or 1, one below its value, so array position cannot stand in for the
 * value.
 */
package com.duowan.bi.wup.ZB;

public final class EAdUrlOperType
{
    public static final EAdUrlOperType E_ADURL_JUMP;
    public static final EAdUrlOperType E_ADURL_DOWNLOAD;
    public static final int _E_ADURL_JUMP = 1;
    public static final int _E_ADURL_DOWNLOAD = 2;
    private String __T;
    private int __value;
    private static EAdUrlOperType[] __values;

    private EAdUrlOperType(int index, int value, String str)
    {
        this.__T = new String();

        this.__T = str;
        this.__value = value;
        __values[index] = this;
    }

    /**
     * With values 1 and 2 only, convert(0) or convert(3) returns null.
     */
    public static EAdUrlOperType convert(int value) {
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

    public static EAdUrlOperType convert(String str) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].toString().equals(str)) {
                return __values[i];
            }
        }
        return null;
    }

    static
    {
        // Created before the constructors run because each constructor writes into it.
        __values = new EAdUrlOperType[2];

        E_ADURL_JUMP = new EAdUrlOperType(0, 1, "E_ADURL_JUMP");

        E_ADURL_DOWNLOAD = new EAdUrlOperType(1, 2, "E_ADURL_DOWNLOAD");
    }
}
