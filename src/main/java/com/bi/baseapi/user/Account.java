/*
 * Holds one account's id, display name, avatar address, third-party token, login type, auto-login
 * flag and refresh time in a serializable object that also implements UserProfile2. Callers read
 * it through the getters and clear it with reset.
 */
package com.bi.baseapi.user;

import android.text.TextUtils;

import com.bi.baseapi.service.user.UserProfile2;

import java.io.Serializable;

public class Account implements Serializable, UserProfile2 {


    public static final String TAG = Account.class.getSimpleName();

    public static final int TYPE_NONE = 0;

    public static final int TYPE_GOOGLE = 1;

    public static final int TYPE_FACEBOOK = 2;

    public static final int TYPE_PHONE = 3;

    public static final int TYPE_INS = 4;

    public long userId = 0L;

    public String name = "";

    public String thirdPartyToken = "";

    @LOGIN_TYPE()
    public int type = TYPE_NONE;

    public boolean autoLogin;

    public long lastRefreshCreditTime = 0;

    public String icon = "";

    public long getUid() {
        return userId;
    }

    /**
     * Returns an empty string for both null and empty names, so callers still get "" after reset
     * sets name to null.
     */
    public String getNickName() {
        if(TextUtils.isEmpty(name))
            return "";

        return name;
    }

    public String getAvatarUrl() {
        if(TextUtils.isEmpty(icon))
            return "";

        return icon;
    }

    public void reset() {
        userId = 0L;
        name = null;
        thirdPartyToken = null;
        type = TYPE_NONE;
        autoLogin = false;
        lastRefreshCreditTime = 0;
    }


    public @interface LOGIN_TYPE {
    }
}
