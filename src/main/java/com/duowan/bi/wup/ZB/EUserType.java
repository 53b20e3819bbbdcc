/*
 * Two-member enum-style type for default and VIP users; the constructor registers each constant in
 * a static array so convert can map code 0 or 1, or the constant's name, back to it.
 */
package com.duowan.bi.wup.ZB;

public final class EUserType {
    public static final int _E_USER_DEFAULT = 0;
    public static final int _E_USER_VIP = 1;
    private static EUserType[] values = new EUserType[2];
    public static final EUserType E_USER_DEFAULT = new EUserType(0, 0, "E_USER_DEFAULT");
    public static final EUserType E_USER_VIP = new EUserType(1, 1, "E_USER_VIP");
    private String name = new String();
    private int value;

    private EUserType(int i, int value2, String name2) {
        this.name = name2;
        this.value = value2;
        values[i] = this;
    }

    /**
     * Any code other than 0 or 1 falls through the loop and returns null, so callers must handle a
     * null result.
     */
    public static EUserType convert(int value2) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].value() == value2) {
                return values[i];
            }
        }
        return null;
    }

    public static EUserType convert(String name2) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].toString().equals(name2)) {
                return values[i];
            }
        }
        return null;
    }

    public String toString() {
        return this.name;
    }

    public int value() {
        return this.value;
    }
}
