/*
 * Three named constants built by the static block, each stored at its index in the private array
 * and printed by toString as its name.
 */
package com.bi.musicstore.music.ZCOMM;

public final class PlatformType {
    private static PlatformType[] __values = new PlatformType[3];
    private String __T = new String();

    static {
        new PlatformType(0, 1, "E_PF_QQ");
        new PlatformType(1, 2, "E_PF_WeChat");
        new PlatformType(2, 3, "E_PF_WEIBO");
    }

    public String toString() {
        return this.__T;
    }

    private PlatformType(int index, int value, String Tname) {
        this.__T = Tname;
        __values[index] = this;
    }
}
