/*
 * intercept only delegates to onIntercept, so a subclass that overrides onIntercept changes what
 * intercept returns. A result of true means the share is stopped, and false lets it go on.
 */
package com.bytedance.bdtracker;

import android.content.Context;

import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.utils.NavigationUtils;
import com.sydero.share.ToShareInterceptor;
import com.sydero.share.entity.ShareEntity;

/**
 * The base of the share interceptors that need a signed-in user: it keeps the entity being shared
 * in entity, and onIntercept() (run by intercept) opens the login page and stops the share while nobody is signed
 * in. Subclasses call super.onIntercept() first and go on only when it returns false.
 */
public abstract class LoginRequiredShareInterceptor implements ToShareInterceptor {

    protected ShareEntity entity;

    @Override
    public void setEntity(ShareEntity entity) {
        this.entity = entity;
    }

    @Override
    public boolean intercept() {
        return onIntercept();
    }

    public boolean onIntercept() {
        if (!UserModel.isLoggedIn()) {
            // The current activity is used when there is one; otherwise the application context
            // opens the login page.
            Context context = AppUtils.getCurrentActivity();
            NavigationUtils.openLogin(context != null ? context : AppUtils.getApplication());
            return true;
        }
        return false;
    }
}
