/*
 * Intercepts a hot image share: if the base interceptor's check returns true, that true is
 * returned at once and nothing else runs. Otherwise the action popup is asked to save the image,
 * an "EmojiShare" analytics event is logged with a label chosen from the entity's targets, and
 * false is returned.
 */
package com.duowan.bi.doutu;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.bdtracker.LoginRequiredShareInterceptor;
import com.duowan.bi.doutu.view.DouTuHotImgActionPop;
import com.umeng.analytics.MobclickAgent;

public class DouTuHotImgShareCallback extends LoginRequiredShareInterceptor {

    private Context context;
    private DouTuHotImgActionPop actionPop;

    public DouTuHotImgShareCallback(Context context, DouTuHotImgActionPop actionPop) {
        this.context = context;
        this.actionPop = actionPop;
    }

    @Override
    public boolean onIntercept() {
        boolean islogin = super.onIntercept();
        if (islogin) {
            return islogin;
        }

        if (actionPop != null) {
            actionPop.requestSave();

        }
        String label = "";
        if (this.entity != null) {
            // App target 1 gives "qq" when the QQ target is 2 and "qzone" otherwise; app target 2
            // gives "wxFriend" for wx target 0 and "wxmoment" otherwise. A null entity or any
            // other app target leaves the label empty, so no event is logged.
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
        return false;
    }
}
