/*
 * Receives each WupResponse that a WupTask delivers.
 */
package com.ixtebex.lang.wup;

public interface ResultCallback {

    void onResult(WupResponse response);
}
