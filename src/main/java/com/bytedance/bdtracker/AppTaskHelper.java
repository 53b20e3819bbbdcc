/*
 * Notifies the "zbui" servant's notifyTask function that the logged-in user finished a level task,
 * and turns the reply into a ShareResult2 for the caller; it also plays a timed level-up overlay.
 * fetchLevelTask builds an instance holding the task type and runs it network-only through Wup.
 * prepare fills the request with the user id and task type, and decode extracts the LevelTaskRsp.
 * The callback maps the result code and response to a result, and on a level-up it writes the new
 * level and title into the cached user profile. showLevelUpAnimation is independent of the request
 * path.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.model.UserModel;
import com.duowan.bi.utils.CommonUtils;
import com.duowan.bi.wup.ZB.LevelTaskReq;
import com.duowan.bi.wup.ZB.LevelTaskRsp;
import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserProfile;
import com.duowan.jce.wup.UniPacket;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.DataFrom;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.WupRequest;
import com.ixtebex.lang.wup.WupRequestInfo;
import com.ixtebex.lang.wup.WupResponse;
import com.dralavo.commonutil.util.Callbacks;

public class AppTaskHelper extends WupRequest<LevelTaskRsp> {
    int taskType = 0;

    /**
     * levelUp is set when the server reports state 1. fallback is set for code -111 on task type
     * 1. message carries a non-empty server message otherwise.
     */
    public static class ShareResult2 {
        public boolean levelUp = false;
        public boolean fallback = false;
        public String message = "";
    }

    public AppTaskHelper(int taskType) {
        this.taskType = taskType;
    }

    /**
     * Covers the activity's decor view with the inflated overlay, which consumes every key and
     * touch event so the screen underneath gets no input until the overlay is removed.
     */
    public static void showLevelUpAnimation(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.bi_level_up_layout, null);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return true;
            }
        });
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Assumes the layout's first child is an ImageView and that level_up_anim yields an
        // AnimationDrawable; otherwise the casts throw.
        final ImageView imageView = (ImageView) layout.getChildAt(0);
        imageView.setImageResource(R.drawable.level_up_anim);
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final AnimationDrawable animation = (AnimationDrawable) imageView.getDrawable();
        decorView.addView(layout);
        animation.start();
        // Looping keeps the frames repeating until the delayed stop below ends them.
        animation.setOneShot(false);
        layout.requestFocus();
        // After 2000 ms, stops the animation, clears the drawable and detaches the overlay, which
        // restores input to the activity.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                animation.stop();
                imageView.setImageDrawable(null);
                decorView.removeView(layout);
            }
        }, 2000);

    }

    /**
     * Does nothing, and never calls the callback, unless a user is logged in with a profile.
     * Example: code 0, iState 0 and an empty sMsg leave sr null, so the callback receives null.
     */
    public static void fetchLevelTask(final int taskType, final Callbacks.ResultCallback<ShareResult2, Void> callback) {
        if (UserModel.isLoggedIn() && UserModel.getProfile() != null) {
            AppTaskHelper task = new AppTaskHelper(taskType);
            // The class hash code serves as the task tag, and ONLY_NET skips any cached reply.
            Wup.newTask(AppTaskHelper.class.hashCode(), task).execute(CachePolicy.ONLY_NET, new ResultCallback() {
                @Override
                public void onResult(WupResponse response) {
                    int rspCode = response.getResultCode(AppTaskHelper.class);
                    LevelTaskRsp rsp = response.getResult(AppTaskHelper.class);
                    AppTaskHelper.ShareResult2 sr = null;
                    if (rspCode > -1 && rsp != null) {
                        AppTaskHelper.ShareResult2 result = new AppTaskHelper.ShareResult2();
                        if (rsp.iState == 1) {
                            result.levelUp = true;
                            //更新到资料卡
                            UserProfile profile = UserModel.getProfile();
                            if (profile != null && profile.tBase != null) {
                                profile.tBase.iLevel = rsp.iLevel;
                                profile.tBase.sTitle = rsp.sTitle;
                                profile.tBase.sTitleUrl = rsp.sTitleUrl;
                            }
                            sr = result;
                        } else if (!TextUtils.isEmpty(rsp.sMsg)) {
                            result.message = rsp.sMsg;
                            sr = result;
                        }
                    }
                    // This runs after the success branch, and a code of -111 fails rspCode > -1,
                    // so sr is still null here and fallback becomes the only result.
                    if (rspCode == -111 && taskType == 1) {
                        AppTaskHelper.ShareResult2 result = new AppTaskHelper.ShareResult2();
                        result.fallback = true;
                        sr = result;
                    }
                    callback.invoke(sr);
                }
            });
        }
    }

    @Override
    protected LevelTaskRsp decode(DataFrom dataFrom, int resultCode, UniPacket uniPacket) {
        LevelTaskRsp result = null;
        if (uniPacket != null && resultCode > -1) {
            result = uniPacket.getByClass("tRsp", new LevelTaskRsp());
        }
        return result;
    }

    @Override
    public void prepare(WupRequestInfo request) {
        request.servantName = "zbui";
        request.funcName = "notifyTask";
        LevelTaskReq tReq = new LevelTaskReq();
        tReq.tId = CommonUtils.buildUserId(true);
        tReq.iTaskType = this.taskType;
        request.addParam("tReq", tReq);
    }
}
