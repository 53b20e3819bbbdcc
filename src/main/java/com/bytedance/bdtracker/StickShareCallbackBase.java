/*
 * Share-result listener that toasts success, cancel or failure after a short delay. On success it
 * also asks AppTaskHelper for level-task info for the subclass's scene id. If the context still
 * resolves to an unfinished activity when the reply arrives, it plays a level-up animation or
 * toasts the reply message. Subclasses supply only getSceneId.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;

import com.sydero.share.ShareResultListener;
import com.sydero.share.entity.ShareEntity;
import com.sydero.share.entity.ShareResult;
import com.duowan.bi.utils.AppUtils;
import com.duowan.bi.view.ToastHelper;
import com.dralavo.commonutil.util.Callbacks;

/**
 * 带Toast显示，同时处理等级变化的分享回调
 */
public abstract class StickShareCallbackBase implements ShareResultListener {

    private Context context;

    public StickShareCallbackBase(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(ShareEntity entity, final ShareResult result) {
        // A null result shows nothing, and so does any result code other than success, cancel or
        // fail.
        if (result != null) {
            if (ShareResult.ResultCode.SUCCESS == result.getResult()) {

                // 显示分享成功提示
                showDelayedTip("分享成功");

                // 获取等级任务信息
                AppTaskHelper.fetchLevelTask(getSceneId(), new Callbacks.ResultCallback<AppTaskHelper.ShareResult2, Void>() {
                    @Override
                    public Void invoke(AppTaskHelper.ShareResult2 result) {
                        // The reply arrives asynchronously, so both the context and the reply are
                        // checked before use.
                        if (context != null && result != null) {
                            Activity activity = AppUtils.getActivity(context);
                            // Skips the animation or toast when no activity is found or it is
                            // already finishing.
                            if (activity != null && !activity.isFinishing()) {
                                if (result.levelUp) {
                                    AppTaskHelper.showLevelUpAnimation(activity);
                                } else {
                                    // Without a level-up, the server's message is shown in the
                                    // success style.
                                    showDelayedTip(result.message);
                                }
                            }
                        }
                        return null;
                    }
                });

            } else if (ShareResult.ResultCode.CANCEL == result.getResult()) {
                showDelayedInfo("分享取消");
            } else if (ShareResult.ResultCode.FAIL == result.getResult()) {
                showDelayedInfo("分享失败");
            }
        }
    }

    private void showDelayedTip(final String message) {
        // Posted to the main handler with a 500 ms delay, so the success toast runs on the main
        // thread.
        AsyncExecutor.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showSuccess(message);
            }
        }, 500);
    }

    private void showDelayedInfo(final String message) {
        // Same 500 ms main-thread delay as showDelayedTip, but shown in the error style for cancel
        // and failure.
        AsyncExecutor.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showError(message);
            }
        }, 500);
    }

    /**
     * 获取场景id
     */
    protected abstract int getSceneId();
}
