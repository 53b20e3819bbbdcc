/*
 * Names three launch outcomes with values 0, 1 and 2, equal to their array indices, and maps
 * integers or names to the matching constant, or to null. The private constructor registers each
 * instance during class initialization, so the constants and the lookup array are ready before any
 * convert call.
 */
package com.duowan.bi.wup.ZB;

public final class ELaunch
{
    public static final ELaunch EL_NOTHING;
    public static final ELaunch EL_AUDIT_VERSION;
    public static final ELaunch EL_FORCE_BIND_MOBILE;
    public static final int _EL_NOTHING = 0;
    public static final int _EL_AUDIT_VERSION = 1;
    public static final int _EL_FORCE_BIND_MOBILE = 2;
    private String __T;
    private int __value;
    private static ELaunch[] __values;

    private ELaunch(int index, int value, String str)
    {
        this.__T = new String();

        this.__T = str;
        this.__value = value;
        __values[index] = this;
    }

    /**
     * convert(2) returns the force-bind constant; convert(3) returns null.
     */
    public static ELaunch convert(int value) {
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
     * Compares against the stored names; null input returns null.
     */
    public static ELaunch convert(String str) {
        for (int i = 0; i < __values.length; ++i) {
            if (__values[i].toString().equals(str)) {
                return __values[i];
            }
        }
        return null;
    }

    static
    {
        // Allocated first because the constructor calls below store into it.
        __values = new ELaunch[3];

        EL_NOTHING = new ELaunch(0, 0, "EL_NOTHING");

        EL_AUDIT_VERSION = new ELaunch(1, 1, "EL_AUDIT_VERSION");

        EL_FORCE_BIND_MOBILE = new ELaunch(2, 2, "EL_FORCE_BIND_MOBILE");
    }
}
