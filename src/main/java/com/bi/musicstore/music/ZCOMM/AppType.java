/*
 * Seven named constants, each created once by the static block and placed in the private array at
 * its index; toString returns the name given at construction.
 */
package com.bi.musicstore.music.ZCOMM;

public final class AppType {
    private static AppType[] __values = new AppType[7];
    private String __T = new String();

    static {
        new AppType(0, 1, "E_APP_ZB");
        new AppType(1, 2, "E_APP_VZM");
        new AppType(2, 3, "E_APP_BD");
        new AppType(3, 4, "E_APP_JS");
        new AppType(4, 5, "E_APP_SB");
        new AppType(5, 6, "E_APP_CAT");
        new AppType(6, 7, "E_APP_MY");
    }

    public String toString() {
        return this.__T;
    }

    private AppType(int index, int value, String Tname) {
        this.__T = Tname;
        __values[index] = this;
    }
}
