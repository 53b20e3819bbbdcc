package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/*
 * Stand-in for the QQ open SDK (package com.tencent.connect), which can't be had here. It carries
 * the members the app calls; no QQ server is reached, so asking for the user's QQ profile answers
 * with an error.
 */
public class UserInfo {
    private final Context context;
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.context = context;
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(-1, "not logged in to QQ", null));
        } else {
            listener.onError(new UiError(-6, "QQ SDK not available", null));
        }
    }
}
