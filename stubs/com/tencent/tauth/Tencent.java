package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

/*
 * Stand-in for the QQ open SDK (package com.tencent.tauth), which can't be had here. It carries
 * the members the app calls; a share or login request answers with an error, since no QQ is reached.
 */
public class Tencent {

    /** The share requests handed to QQ, in order (each is then answered with the error). */
    public static final java.util.List<Bundle> SHARED = new java.util.ArrayList<>();

    private final String appId;
    private final Context context;
    private String openId;
    private String accessToken;
    private String expiresIn;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        SHARED.add(params);
        unavailable(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        unavailable(listener);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        unavailable(listener);
    }

    public void reAuth(Activity activity, String scope, IUiListener listener) {
        unavailable(listener);
    }

    /** Keeps the session values that a login hands back. */
    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    /** The session values kept by setOpenId and setAccessToken. */
    public QQToken getQQToken() {
        // Builds a fresh token on each call, unlike the SDK, which hands back the one it holds.
        QQToken token = new QQToken(appId);
        token.setOpenId(openId);
        token.setAccessToken(accessToken, expiresIn);
        return token;
    }

    /** Drops the session values kept by setOpenId and setAccessToken. */
    public void logout(Context context) {
        openId = null;
        accessToken = null;
        expiresIn = null;
    }

    /** No QQ activity was started, so there is never a result to hand on. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    /** No QQ activity was started, so there is never a result to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void unavailable(IUiListener listener) {
        if (listener != null) {
            // onError runs at once on the caller's thread, before the share or login call returns,
            // where the SDK opens QQ and answers later through the listener.
            listener.onError(new UiError(-6, "QQ SDK not available", null));
        }
    }
}
