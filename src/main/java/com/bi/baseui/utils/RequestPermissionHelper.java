/*
 * Holds a cancel callback and a request code. Both are reached only through static, package-level
 * accessors that take the helper as a parameter, so classes in this package read and set them from
 * outside.
 */
package com.bi.baseui.utils;

/**
 * State of one permission request: the callback told when the user cancels the manual-settings
 * dialog, and the code of the request's current step (ManualSettingsCancelListener sets 4 on
 * cancel).
 */
public class RequestPermissionHelper {

    private CancelCallback listener;
    private int requestCode;

    static CancelCallback getListener(RequestPermissionHelper helper) {
        return helper.listener;
    }

    static void setListener(RequestPermissionHelper helper, CancelCallback listener) {
        helper.listener = listener;
    }

    static void setRequestCode(RequestPermissionHelper helper, int requestCode) {
        helper.requestCode = requestCode;
    }
}
