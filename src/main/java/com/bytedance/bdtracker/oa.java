package com.bytedance.bdtracker;

import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.service.login.ILoginService;

/**
 * Static shortcuts to the login service: the current uid, its sign (web token), whether someone
 * is logged in, and the login dialog.
 */
public final class oa {

    private oa() {
    }

    private static ILoginService service() {
        return AxisCenter.Companion.getService(ILoginService.class);
    }

    /** The logged-in user's uid, 0 when there is none. */
    public static long a() {
        ILoginService service = service();
        return service == null ? 0L : service.getUid();
    }

    /** The logged-in user's sign for server requests, "" when there is none. */
    public static String b() {
        ILoginService service = service();
        String token = service == null ? null : service.getWebToken();
        return token == null ? "" : token;
    }

    /** Whether a user is logged in. */
    public static boolean c() {
        ILoginService service = service();
        return service != null && service.isLogin();
    }

    /** Shows the login dialog; from is one of ILoginService's LOGIN_FROM values. */
    public static void a(FragmentActivity activity, int from) {
        ILoginService service = service();
        if (service != null && activity != null) {
            service.showLoginDialog(activity, from);
        }
    }
}
