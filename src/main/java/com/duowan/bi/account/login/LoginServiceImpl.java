package com.duowan.bi.account.login;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.service.login.ILoginService;
import com.bi.baseapi.user.Account;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.NavigationUtils;

import tv.athena.annotation.ServiceRegister;

/**
 * The uid, login state and web token (the logged-in user's access token) are answered by
 * UserModel, and the login dialog is the app's login screen; the other methods return null or do
 * nothing.
 */
@ServiceRegister(serviceInterface = ILoginService.class)
public class LoginServiceImpl implements ILoginService {

    @Override
    public Account getCurrentAccount() {
        // Callers always get null here, not a current account.
        return null;
    }

    @Override
    public void updateCurAccountInfo(String source, String sig) {

    }

    @Override
    public long getUid() {
        return UserModel.getUid();
    }

    @Override
    public boolean isLogin() {
        return UserModel.isLoggedIn();
    }

    @Override
    public void logout(Context context) {

    }

    @Override
    public void toLoginByMobile(Activity activity) {

    }

    @Override
    public void doLoginFail(FragmentActivity activity, String from, int type) {

    }

    @Override
    public void showLoginDialog(FragmentActivity activity, int location) {
        NavigationUtils.openLogin(activity);
    }

    @Override
    public String getYYProtocolToken() {
        return null;
    }

    @Override
    public String getWebToken() {
        return UserModel.isLoggedIn() ? UserModel.getProfile().tId.sAccessToken : null;
    }
}
