/*
 * Intercepts a share from the image card popup: if the base interceptor's check returns true, that
 * true is returned at once. Otherwise the card layout shares the image, an "EmojiShare" analytics
 * event is logged with a label chosen from the entity's targets, and the card's result is
 * returned.
 */
package com.duowan.bi.doutu;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.bdtracker.LoginRequiredShareInterceptor;
import com.duowan.bi.doutu.view.DoutuImgPopupWindowCardLayout;
import com.umeng.analytics.MobclickAgent;

public class DoutuImgCardShareCallback extends LoginRequiredShareInterceptor {

    private Context context;
    private DoutuImgPopupWindowCardLayout cardLayout;

    public DoutuImgCardShareCallback(Context context, DoutuImgPopupWindowCardLayout cardLayout) {
        this.context = context;
        this.cardLayout = cardLayout;
    }

    @Override
    public boolean onIntercept() {
        boolean islogin = super.onIntercept();
        if (islogin) {
            return islogin;
        }

        // Stays false when there is no card layout, so the method then returns false after
        // logging.
        boolean shareResult = false;
        if (cardLayout != null) {
            shareResult = cardLayout.shareImg();
        }
        String label = "";
        if (this.entity != null) {
            // Same label rules as the hot image callback: app target 1 gives "qq" or "qzone" by QQ
            // target, app target 2 gives "wxFriend" or "wxmoment" by wx target, anything else logs
            // nothing.
            if (1 == this.entity.getAppTarget()) {
                if (this.entity.getQqTarget() == 2) {
                    label = "qq";
                } else {
                    label = "qzone";
                }
            } else if (2 == this.entity.getAppTarget()) {
                if (this.entity.getWxTarget() == 0) {
                    label = "wxFriend";
                } else {
                    label = "wxmoment";
                }
            }
        }
        if (!TextUtils.isEmpty(label)) {
            MobclickAgent.onEvent(context, "EmojiShare", label);
        }
        return shareResult;
    }
}
