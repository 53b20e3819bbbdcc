/*
 * Checked exception that carries a numeric code, a sub code that defaults to 0 and an optional
 * message; the shorter constructors all chain to the three-argument one.
 */
package com.bytedance.bdtracker;

public class ServiceException2 extends Exception {

    private final int code;
    private final int subCode;
    /**
     * Kept apart from Throwable's message: super() gets none, so getMessage returns null and only
     * getErrorMessage exposes this value.
     */
    private final String message;

    public ServiceException2(int code) {
        this(code, 0);
    }

    public int getCode() {
        return code;
    }

    public int getSubCode() {
        return subCode;
    }

    public String getErrorMessage() {
        return message;
    }

    public ServiceException2(int code, int subCode) {
        this(code, subCode, null);
    }

    public ServiceException2(int code, int subCode, String message) {
        super();
        this.code = code;
        this.subCode = subCode;
        this.message = message;
    }
}
