/*
 * Carries the HTTP status of a failed reply, which toString appends.
 */
package com.ixtebex.lang.wup;

public class HttpResponseCodeException extends Exception {
    public int mRespCode = -1;

    @Override
    public String toString() {
        return super.toString() + ", mRespCode:" + mRespCode;
    }
}
