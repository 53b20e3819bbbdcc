/*
 * Contract for the app's login service. It exposes login state, tokens, the current account and
 * uid, and actions to open the login page or dialog, log out, update the nickname and avatar, and
 * handle a failed login. The int constants name where a login request came from. The LoginFrom
 * annotation limits the origin parameters of showLoginDialog and doLoginFail to those values.
 */
package com.bi.baseapi.service.login;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.user.Account;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 登录服务，这个是唯一登录的服务
 */
@Keep
public interface ILoginService {

    /**
     *LOGIN_FROM_DEFAULT:其他来源
     *LOGIN_FROM_LIKES：点赞使用登陆
     *LOGIN_FROM_PUBLISH: 发布使用登陆
     * LOGIN_FROM_PERSONAL
     * LOGIN_FROM_FOLLOW
     * LOGIN_FROM_COMMENT
     * TEMPLATE_MUSIC_ALBUM
     * TEMPLATE_MUSIC_CHALLENGE
     * LOGIN_WHEN_APP_LAUNCH
     * LOGIN_FROM_USER_RELATION_RECOMMEND   我的关注中头部推荐的用户，由于未登录状态存在兜底网络请求，单独记录
     * LOGIN_FROM_USER_SHARE  分享的视频、素材等时候需要登录时
     */
    int LOGIN_FROM_DEFAULT = 0;
    int LOGIN_FROM_LIKES = 1;
    int LOGIN_FROM_PUBLISH = 2;
    int LOGIN_FROM_PERSONAL = 3;
    int LOGIN_FROM_FOLLOW = 4;
    int LOGIN_FROM_COMMENT = 5;
    int TEMPLATE_MUSIC_ALBUM = 6;
    int TEMPLATE_MUSIC_CHALLENGE = 7;
    int LOGIN_WHEN_APP_LAUNCH = 8;
    int LOGIN_FROM_USER_RELATION_RECOMMEND = 9;
    /**
     * Origins run from 0 to 10 with no gaps. A new origin takes the next number and must also be
     * added to the LoginFrom list below.
     */
    int LOGIN_FROM_USER_SHARE = 10;

    /**
     * Retention is SOURCE, so only lint tooling checks this; at runtime any int is accepted. An
     * origin missing from this list gets flagged when it is passed.
     */
    @IntDef(value = {LOGIN_FROM_DEFAULT,
            LOGIN_FROM_LIKES,
            LOGIN_FROM_PUBLISH,
            LOGIN_FROM_PERSONAL,
            LOGIN_FROM_FOLLOW,
            LOGIN_FROM_COMMENT,
            TEMPLATE_MUSIC_ALBUM,
            TEMPLATE_MUSIC_CHALLENGE,
            LOGIN_WHEN_APP_LAUNCH,
            LOGIN_FROM_USER_RELATION_RECOMMEND,
            LOGIN_FROM_USER_SHARE})
    @Retention(RetentionPolicy.SOURCE)
    @interface LoginFrom {

    }

    boolean isLogin();

    String getWebToken();

    String getYYProtocolToken();

    Account getCurrentAccount();

    /**
     * 获取当前用户的uid
     *
     * @return Uid
     */
    long getUid();

    /**
     * 跳转到登陆的页面
     */
    void toLoginByMobile(Activity activity);

    /**
     * 通过这个方式打开 登录框
     *
     * @param activity activity
     */
    void showLoginDialog(FragmentActivity activity, @LoginFrom int from);

    /**
     * 登出
     *
     * @param context context
     */
    void logout(Context context);

    /**
     * 修改当前账户信息
     *
     * @param nickname 昵称
     * @param avatar   头像
     */
    void updateCurAccountInfo(String nickname, String avatar);

    /**
     * 登陆失败的做法
     *
     * @param fragmentActivity 页面
     * @param error            失败原因
     * @param loginFrom        从哪里登陆
     */
    void doLoginFail(FragmentActivity fragmentActivity, String error, @LoginFrom int loginFrom);
}
