/*
 * Enum-style set of login types whose codes 0 to 2 equal their array slots; the constructor
 * registers each constant so convert can look it up by code or by name.
 */
package com.duowan.bi.wup.ZB;

public final class EUserLoginType {
    public static final int _E_LOGIN_PHONE = 1;
    public static final int _E_LOGIN_QQ = 0;
    public static final int _E_LOGIN_WECHAT = 2;
    private static EUserLoginType[] values = new EUserLoginType[3];
    public static final EUserLoginType E_LOGIN_QQ = new EUserLoginType(0, 0, "E_LOGIN_QQ");
    public static final EUserLoginType E_LOGIN_PHONE = new EUserLoginType(1, 1, "E_LOGIN_PHONE");
    public static final EUserLoginType E_LOGIN_WECHAT = new EUserLoginType(2, 2, "E_LOGIN_WECHAT");
    private String name = new String();
    private int value;

    private EUserLoginType(int i, int value2, String name2) {
        this.name = name2;
        this.value = value2;
        values[i] = this;
    }

    /**
     * It scans the slots in order and returns the first constant whose code equals the argument,
     * so convert(2) gives E_LOGIN_WECHAT and any code outside 0 to 2 gives null.
     */
    public static EUserLoginType convert(int value2) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].value() == value2) {
                return values[i];
            }
        }
        return null;
    }

    public static EUserLoginType convert(String name2) {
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
