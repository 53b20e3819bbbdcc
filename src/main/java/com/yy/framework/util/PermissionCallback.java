/*
 * RequestPermissionHelper calls one of these per delivered answer, and may call onGranted at once.
 */
package com.yy.framework.util;

/** Answer of a {@link RequestPermissionHelper} request. */
public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
