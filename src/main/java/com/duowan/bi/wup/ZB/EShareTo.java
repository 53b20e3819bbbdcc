/*
 * Maps share targets to int codes 1 to 5 and back, keeping every constant in a static array that
 * the constructor fills and the two convert methods search.
 */
package com.duowan.bi.wup.ZB;

public final class EShareTo {
    public static final int _E_SHARE_QQFRIENDS = 2;
    public static final int _E_SHARE_QZONE = 3;
    public static final int _E_SHARE_WECHATFRIENDS = 5;
    public static final int _E_SHARE_WECHATMOMENT = 4;
    public static final int _E_SHARE_WEIBO = 1;
    /**
     * It is sized 5 to match the five constants created below, and static initialization runs top
     * to bottom, so this array exists before any constructor stores into it.
     */
    private static EShareTo[] values = new EShareTo[5];
    public static final EShareTo E_SHARE_WEIBO = new EShareTo(0, 1, "E_SHARE_WEIBO");
    public static final EShareTo E_SHARE_QQFRIENDS = new EShareTo(1, 2, "E_SHARE_QQFRIENDS");
    public static final EShareTo E_SHARE_QZONE = new EShareTo(2, 3, "E_SHARE_QZONE");
    public static final EShareTo E_SHARE_WECHATMOMENT = new EShareTo(3, 4, "E_SHARE_WECHATMOMENT");
    public static final EShareTo E_SHARE_WECHATFRIENDS = new EShareTo(4, 5, "E_SHARE_WECHATFRIENDS");
    private String name = new String();
    private int value;

    private EShareTo(int i, int value2, String name2) {
        this.name = name2;
        this.value = value2;
        values[i] = this;
    }

    /**
     * Codes start at 1 while slots start at 0, so convert(1) finds E_SHARE_WEIBO in slot 0, and 0
     * matches nothing and yields null.
     */
    public static EShareTo convert(int value2) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].value() == value2) {
                return values[i];
            }
        }
        return null;
    }

    public static EShareTo convert(String name2) {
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
