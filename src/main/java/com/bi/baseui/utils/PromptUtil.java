/*
 * Shows a short tip popup with a message and an optional icon, centred over an activity's window,
 * and removes it after six seconds. Each showTip call first dismisses any current tip, so at most
 * one popup is held. dismissTip and the delayed runnable both clear popupWindow. dismissTip also
 * cancels the pending runnable, so a later tip is not closed early.
 */
package com.bi.baseui.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.bi.baseui.R;
import com.yy.mobile.util.log.MLog;

/**
 * Prompt
 */
public class PromptUtil {
    private PopupWindow popupWindow = null;
    /**
     * The handler is bound to the looper of the thread that creates this object, and the dismissal
     * runs there.
     */
    private Handler handler = new Handler();
    private Runnable dismissTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (popupWindow == null) {
                return;
            }

            MLog.debug("PromptUtil", "dismissTipRunnable");
            try {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            } catch (Exception e) {
                tv.athena.klog.api.KLog.errorWithCause("PromptUtil", "dismissTipRunnable error", e);
            } finally {
                // Cleared even if dismiss throws, so the next tip builds a fresh window.
                popupWindow = null;
            }
        }
    };

    public void showTip(Activity activity, String message) {
        if (activity == null) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        showTipInternal(activity, message, 0, Gravity.CENTER, 0, 0);
    }

    public void showTip(Activity activity, String message, @DrawableRes int id) {
        if (activity == null) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        showTipInternal(activity, message, id, Gravity.CENTER, 0, 0);
    }

    @SuppressLint("ResourceType")
    private void showTipInternal(Activity activity, String message, @DrawableRes int id, int gravity, int x, int y) {
        if (activity == null) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        MLog.debug("PromptUtil", "showTip message=" + message);
        // Clears any previous tip and its timer, so popupWindow is always rebuilt below.
        dismissTip();

        if (popupWindow == null) {
            popupWindow = new PopupWindow(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The background is transparent, and with touch disabled the tip does not block input
            // to the activity.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(false);

        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.layout_prompt, null);

        this.popupWindow.setContentView(view);

        TextView textView = (TextView) view.findViewById(R.id.tv_content);
        textView.setText(message);
        ImageView iv = (ImageView) view.findViewById(R.id.tv_icon);
        if (id != 0) {
            iv.setImageResource(id);
            iv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the text stays in the same
            // place with or without an icon.
            iv.setVisibility(View.INVISIBLE);
        }

        // When the activity window is gone, the tip is not shown and no dismissal is scheduled.
        // The prepared popup stays held until the next dismissTip or showTip.
        if (activity.getWindow().getDecorView().getWindowVisibility() == View.GONE) {
            return;
        }

        popupWindow.showAtLocation(activity.getWindow().getDecorView(), gravity, x, y);
        handler.postDelayed(dismissTipRunnable, 6000L);
    }

    public void dismissTip() {
        if (popupWindow == null) {
            return;
        }

        MLog.debug("PromptUtil", "dismissTip");
        handler.removeCallbacks(dismissTipRunnable);
        popupWindow.dismiss();
        popupWindow = null;
    }

}
