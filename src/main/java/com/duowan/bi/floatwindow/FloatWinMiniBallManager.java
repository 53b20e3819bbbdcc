/*
 * Enum singleton that owns the floating mini-ball window, adding it to and removing it from the
 * system WindowManager and remembering the app value it was shown for. showMiniBall creates and
 * attaches the ball only while nothing is shown, and hideMiniBall detaches it and resets the
 * state. Expanding the ball and a long press on it are forwarded as broadcast actions through
 * FloatWindowReceiver.
 */
package com.duowan.bi.floatwindow;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.duowan.bi.BiApplication;
import com.duowan.bi.floatwindow.view.FloatWinMiniLayout;

/**
 * 小球管理
 *
 *         <p>
 *         小球状态管理 有几个状态 对应几个layout 不同状态 只能show一种状态
 */
public enum FloatWinMiniBallManager {

    instance; // 枚举的单例

    private static final int STATE_NONE = 0;// 未显示任何layout
    private static final int STATE_FLOAT_MINI_LAYOUT = 1;// 标准态的球 小球model

    /**
     * Holds STATE_NONE or STATE_FLOAT_MINI_LAYOUT and stops the ball being shown twice.
     */
    private int mCurrState = STATE_NONE;//当前状态
    private FloatWinMiniLayout mFloatMiniLayout;// 球状态 window
    /**
     * Sent with the expand action; reset to 0 on hide.
     */
    private int mCurrApp = 0;// 当前跳转到去的app

    /**
     * Taken from the application instance once, when the enum is initialised.
     */
    private WindowManager mWindowManager = (WindowManager) BiApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);

    /**
     * 关闭球状态window
     */
    private void dismissMiniLayout() {
        // Removes the view only while it is attached; failures are printed and do not propagate.
        if (mFloatMiniLayout != null && mFloatMiniLayout.getParent() != null) {
            try {
                mFloatMiniLayout.detach();
                mWindowManager.removeView(mFloatMiniLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void showCloseFloatWinLayout(final Context context) {
        FloatWindowReceiver.sendAction(context, "com.duowan.bi.fw.action_show_close_tips");
    }

    /**
     * 显示球状态window
     */
    private void showFloatMiniLayout(final Context context) {
        // Created once and reused on every show; the long-press listener keeps the context passed
        // on first creation.
        if (mFloatMiniLayout == null) {
            mFloatMiniLayout = new FloatWinMiniLayout(context, mWindowManager);
            mFloatMiniLayout.setFloatManager(this);
            mFloatMiniLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showCloseFloatWinLayout(context);
                    return false;
                }
            });
        }

        mFloatMiniLayout.attach();
        // Adds the view to the window only if it is not already attached.
        if (mFloatMiniLayout.getParent() == null) {
            try {
                mWindowManager.addView(mFloatMiniLayout, mFloatMiniLayout.getInitLayoutParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 展开到面板
     */
    public void expandToFloatLayoutState(Context context) {
        FloatWindowReceiver.sendActionWithApp(context, "com.duowan.bi.fw.action_show_fw", mCurrApp);
    }

    /**
     * 隐藏 球
     */
    public void hideMiniBall(Context context) {
        if (mCurrState == STATE_FLOAT_MINI_LAYOUT) {
            dismissMiniLayout();
        }
        mCurrState = STATE_NONE;
        mCurrApp = 0;
    }

    /**
     * 显示 球
     */
    public void showMiniBall(Context context, int app) {
        // 只能展示一个
        if (mCurrState == STATE_NONE) {
            showFloatMiniLayout(context);
            mCurrState = STATE_FLOAT_MINI_LAYOUT;
        }
        // Updated even when the ball is already visible, so a later expand sends the latest app
        // value.
        mCurrApp = app;
    }
}
