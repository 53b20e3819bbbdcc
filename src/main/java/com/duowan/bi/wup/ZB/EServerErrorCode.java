/*
 * Enum-style table of server error codes, each holding a negative int code and its name;
 * constructing a constant stores it in the static array that both convert lookups scan.
 */
package com.duowan.bi.wup.ZB;

public final class EServerErrorCode {
    public static final int _E_ERROR_CODE_COMMENT_DELETE = -601;
    public static final int _E_ERROR_CODE_INVAILDINPUT = -109;
    public static final int _E_ERROR_CODE_MOMENT_DELETE = -600;
    public static final int _E_ERROR_CODE_NOT_EXIST = -104;
    private static EServerErrorCode[] values = new EServerErrorCode[4];
    public static final EServerErrorCode E_ERROR_CODE_NOT_EXIST = new EServerErrorCode(0, -104, "E_ERROR_CODE_NOT_EXIST");
    public static final EServerErrorCode E_ERROR_CODE_INVAILDINPUT = new EServerErrorCode(1, -109, "E_ERROR_CODE_INVAILDINPUT");
    public static final EServerErrorCode E_ERROR_CODE_MOMENT_DELETE = new EServerErrorCode(2, -600, "E_ERROR_CODE_MOMENT_DELETE");
    public static final EServerErrorCode E_ERROR_CODE_COMMENT_DELETE = new EServerErrorCode(3, -601, "E_ERROR_CODE_COMMENT_DELETE");
    private String name = new String();
    private int value;

    /**
     * i is the slot in values and is independent of the code: E_ERROR_CODE_MOMENT_DELETE sits in
     * slot 2 but carries -600.
     */
    private EServerErrorCode(int i, int value2, String name2) {
        this.name = name2;
        this.value = value2;
        values[i] = this;
    }

    /**
     * It matches on the code, not the slot, so convert(-601) returns E_ERROR_CODE_COMMENT_DELETE
     * while convert(3) returns null.
     */
    public static EServerErrorCode convert(int value2) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].value() == value2) {
                return values[i];
            }
        }
        return null;
    }

    /**
     * Names are compared case-sensitively with equals, and a null or unknown name returns null.
     */
    public static EServerErrorCode convert(String name2) {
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
