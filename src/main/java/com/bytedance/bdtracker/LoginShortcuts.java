/*
 * Each shortcut looks up ILoginService again through AxisCenter, and returns a fixed default when
 * no service is registered, so callers never deal with a missing service. The uid and token
 * defaults match those of a logged-out user.
 */
package com.bytedance.bdtracker;

import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.service.login.ILoginService;

/**
 * Static shortcuts to the login service: the current uid, its sign (web token), whether someone
 * is logged in, and the login dialog.
 */
public final class LoginShortcuts {

    private LoginShortcuts() {
    }

    private static ILoginService service() {
        return AxisCenter.Companion.getService(ILoginService.class);
    }

    /** The logged-in user's uid, 0 when there is none. */
    public static long getUid() {
        ILoginService service = service();
        return service == null ? 0L : service.getUid();
    }

    /** The logged-in user's sign for server requests, "" when there is none. */
    public static String getWebToken() {
        ILoginService service = service();
        // A missing service and a null token from the service both give the empty string.
        String token = service == null ? null : service.getWebToken();
        return token == null ? "" : token;
    }

    /** Whether a user is logged in. */
    public static boolean isLoggedIn() {
        ILoginService service = service();
        return service != null && service.isLogin();
    }

    /** Shows the login dialog; from is one of ILoginService's LOGIN_FROM values. */
    public static void showLoginDialog(FragmentActivity activity, int from) {
        ILoginService service = service();
        // With no service or no activity, the dialog is skipped without any notice.
        if (service != null && activity != null) {
            service.showLoginDialog(activity, from);
        }
    }
}
