/*
 * Keeps the signed-in user's state in a private SharedPreferences file and mirrors the decoded
 * profile in a static field. init must run before any other call, because every read and write
 * goes through prefs. saveLogin and saveProfile store a UserProfile as Base64, and getProfile
 * decodes it once and caches it. The other queries (uid, login state, author flag, phone checks)
 * all read that cached profile. Small helpers format packed date integers and name star signs.
 */
package com.duowan.bi.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.bi.baseapi.user.UserAvatarLoader;
import com.bi.baseapi.user.UserRoleHandler;
import com.bytedance.bdtracker.EventBus;
import com.duowan.bi.R;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.utils.ShareUtils;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserId;
import com.duowan.bi.wup.ZB.UserProfile;
import com.duowan.taf.jce.JceInputStream;
import com.dralavo.commonutil.util.LogUtil;
import com.dralavo.commonutil.util.PreferenceStore;

/**
 * 用户状态管理
 */
public class UserModel {
    /**
     * Last day of the first star sign in each month, indexed by month minus one; any later day
     * falls into the next sign.
     */
    private static final int cutoffDays[] = {20,19,21,21,21,22,23,23,23,23,22,22};
    /**
     * Holds thirteen names, with Capricorn at both ends, so index month still works for
     * late-December days without wrapping.
     */
    public static final String[] zodiacNames ={"摩羯座", "水瓶座", "双鱼座",
            "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座"};

    public enum LoginType {
        NONE(-1),
        QQ(0),
        PHONE(1),
        WX(2)
        ;

        LoginType(int type) {
            this.type = type;
        }

        private int type;

        public int value() {
            return type;
        }
    }

    /**
     * Stays null until init runs, so any preference access before that throws a
     * NullPointerException.
     */
    private static SharedPreferences prefs;
    static String KEY_USER_PROFILE = "logined_user";
    static String KEY_LOGIN_TYPE = "logined_type";

    /**
     * Only the first call opens the file and loads the stored login type; later calls are ignored,
     * even with another context.
     */
    public static void init(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("zb_user", Context.MODE_PRIVATE);
            loginType = getLoginType();
        }
    }

    private static UserProfile cachedProfile = null;
    private static LoginType loginType = LoginType.NONE;
    static String KEY_BAIDU_USER_ID = "baidu_user_id";
    static String KEY_BAIDU_CHANNEL_ID = "baidu_channel_id";

    public static boolean setBaiduUserId(String baiduUserId) {
        if (baiduUserId != null)
            return prefs.edit().putString(KEY_BAIDU_USER_ID, baiduUserId).commit();
        return false;
    }

    public static String getBaiduUserId() {
        return prefs.getString(KEY_BAIDU_USER_ID, "");
    }

    /**
     * A missing key or any value other than the QQ, WX or PHONE codes maps to NONE.
     */
    public static LoginType getLoginType() {
        int type = prefs.getInt(KEY_LOGIN_TYPE, LoginType.NONE.value());
        if (type == LoginType.QQ.value()) {
            return LoginType.QQ;
        } else if (type == LoginType.WX.value()) {
            return LoginType.WX;
        } else if (type == LoginType.PHONE.value()) {
            return LoginType.PHONE;
        } else {
            return LoginType.NONE;
        }
    }

    /**
     * Decodes the stored Base64 string through a JceInputStream when nothing is cached. An empty
     * string, an empty decode or any exception yields null and leaves the cache empty, so the next
     * call tries again.
     */
    public static synchronized UserProfile getProfile() {
        if (cachedProfile != null) {
            return cachedProfile;
        }

        String profileString = prefs.getString(KEY_USER_PROFILE, "");
        if (!TextUtils.isEmpty(profileString)) {
            try {
                byte[] profileBytes = Base64.decode(profileString, Base64.DEFAULT);
                if (profileBytes != null && profileBytes.length > 0) {
                    UserProfile profile = new UserProfile();
                    profile.readFrom(new JceInputStream(profileBytes));
                    cachedProfile = profile;
                    return cachedProfile;
                }
            } catch (Exception e) {
                cachedProfile = null;
            }
        }

        return null;
    }

    public static long getUid() {
        if (getProfile() != null && getProfile().tId != null) {
            return getProfile().tId.lUid;
        } else {
            return -1;
        }
    }

    /**
     * 已绑定手机或无需验证手机时返回true
     */
    public static boolean needsPhoneVerify() {
        // Logged-in users pass if they have a non-empty bound phone. Anyone, logged in or not,
        // passes when verification is switched off, so a logged-out user passes only in that case.
        if (isLoggedIn()) {
            if (getProfile() != null && getProfile().tBase != null && !TextUtils.isEmpty(getProfile().tBase.sPhone)) {
                return true;
            } else if (!isPhoneVerifyRequired()) {
                return true;
            }
        } else {
            if (!isPhoneVerifyRequired()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires a profile with both base and id parts, a uid above zero and a non-empty access
     * token.
     */
    public static boolean isLoggedIn() {
        UserProfile profile = getProfile();
        if (profile != null && profile.tBase != null && profile.tId != null) {
            if (profile.tId.lUid > 0 && !TextUtils.isEmpty(profile.tId.sAccessToken)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Guests get a fresh UserId on every call, holding getUid's value (-1 when no stored id
     * exists), the device id and the client version.
     */
    public static UserId getUserId() {
        if (isLoggedIn() && getProfile() != null && getProfile().tId != null) {
            return getProfile().tId;
        } else {
            UserId userId = new UserId();
            userId.lUid = getUid();
            userId.vGuid = CommonUtils.getHdidBase64();
            userId.sVersion = CommonUtils.getClientVersionTag();
            return userId;
        }
    }

    public static boolean isAuthorUser() {
        if (isLoggedIn()) {
            if (getProfile() != null && getProfile().tBase != null && getProfile().tBase.iUserType == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当前用户是否需要验证手机
     */
    public static boolean isPhoneVerifyRequired() {
        // Defaults to true when the preference was never written.
        return PreferenceStore.getBooleanForRes(R.string.pre_key_need_verify_phone, true);
    }

    /**
     * Changes only the cached object and writes nothing to preferences, so the flag lasts until
     * the cache is replaced or a later save stores it.
     */
    public static void markAsAuthor() {
        if (isLoggedIn()) {
            if (getProfile() != null && getProfile().tBase != null) {
                getProfile().tBase.iUserType = 1;
            }
        }
    }

    /**
     * Rejects profiles missing base or id, or with a uid below 1. It stamps the version and device
     * id into the id and caches the profile. It then writes the login type and the Base64 profile
     * in two separate commits and posts a UserRoleHandler event. The return value reflects only
     * the profile commit.
     */
    public static synchronized boolean saveLogin(UserProfile profile, LoginType loginType) {
        if (profile != null && profile.tBase != null && profile.tId != null) {
            if (profile.tId.lUid < 1) {
                return false;
            }
            profile.tId.sVersion = CommonUtils.getClientVersionTag();
            profile.tId.vGuid = CommonUtils.getHdidBase64();
            cachedProfile = profile;
            UserModel.loginType = loginType;
            prefs.edit().putInt(KEY_LOGIN_TYPE, UserModel.loginType.value()).commit();
            boolean saved = prefs.edit().putString(KEY_USER_PROFILE, Base64.encodeToString(profile.toByteArray(), Base64.DEFAULT)).commit();
            EventBus.Companion.post(new UserRoleHandler());
            return saved;
        }
        return false;
    }

    public static String getChannelId() {
        return prefs.getString(KEY_BAIDU_CHANNEL_ID, "");
    }

    /**
     * A QQ login also signs out of the Tencent SDK before the local state is cleared.
     */
    public static void logout2(Context context) {
        if (loginType == LoginType.QQ) {
            ShareUtils.getTencent(context).logout(context);
        }
        clearLogin();
    }

    /**
     * Refuses while the in-memory login type is NONE. Otherwise it saves like saveLogin, but keeps
     * the current login type and posts no event.
     */
    public static synchronized boolean saveProfile(UserProfile profile) {
        if (loginType == LoginType.NONE) {
            LogUtil.logErrorWithTag("UserModel", "error: sLoginType == -1");
            return false;
        }
        if (profile != null && profile.tBase != null && profile.tId != null) {
            if (profile.tId.lUid < 1) {
                return false;
            }
            profile.tId.sVersion = CommonUtils.getClientVersionTag();
            profile.tId.vGuid = CommonUtils.getHdidBase64();
            cachedProfile = profile;
            prefs.edit().putInt(KEY_LOGIN_TYPE, loginType.value()).commit();
            return prefs.edit().putString(KEY_USER_PROFILE, Base64.encodeToString(profile.toByteArray(), Base64.DEFAULT)).commit();
        }
        return false;
    }

    /**
     * Drops the cached profile and the in-memory login type, and writes a null profile string,
     * which removes that key. It then posts a UserAvatarLoader event.
     */
    public static synchronized boolean clearLogin() {
        cachedProfile = null;
        loginType = LoginType.NONE;
        boolean cleared = prefs.edit().putString(KEY_USER_PROFILE, null).commit();
        EventBus.Companion.post(new UserAvatarLoader());
        return cleared;
    }

    public static boolean setChannelId(String channelId) {
        if (channelId != null) {
            return prefs.edit().putString(KEY_BAIDU_CHANNEL_ID, channelId).commit();
        }
        return false;
    }

    /**
     * Splits a packed yyyyMMdd integer and zero-pads month and day. For 12340506 the day is 6, the
     * month is (12340500 mod 10000) / 100 = 5 and the year is 1234, giving 1234-05-06. The year is
     * never padded.
     */
    public static String formatDate(int date) {
        int day = date % 100;
        int month = (date - day) % 10000 / 100;
        int year = (date - 100 * month - day) / 10000;
        return new StringBuilder()
                .append(String.valueOf(year))
                .append("-")
                .append(month >= 10 ? String.valueOf(month) : "0" + String.valueOf(month))
                .append("-")
                .append(day >= 10 ? String.valueOf(day) : "0" + String.valueOf(day))
                .toString();
    }

    /**
     * Month must be 1 to 12 or the array lookup throws. For month 3, day 25 is past the cutoff 21,
     * so the result is index 3, 白羊座. For month 12, day 25 is past 22 and picks the trailing 摩羯座.
     */
    public static String getZodiacName(int month, int day) {
        return day <= cutoffDays[month-1] ? zodiacNames[month-1] : zodiacNames[month];
    }
}
