/*
 * Three named constants created once at class load, each registered in the private array at its
 * index and reporting its name through toString.
 */
package com.bi.musicstore.music.ZCOMM;

public final class ClientType {
    private static ClientType[] __values = new ClientType[3];
    private String __T = new String();

    static {
        new ClientType(0, 0, "E_CLIENT_ADR");
        new ClientType(1, 1, "E_CLIENT_IOS");
        new ClientType(2, 2, "E_CLIENT_XCX");
    }

    public String toString() {
        return this.__T;
    }

    private ClientType(int index, int value, String Tname) {
        this.__T = Tname;
        __values[index] = this;
    }
}
