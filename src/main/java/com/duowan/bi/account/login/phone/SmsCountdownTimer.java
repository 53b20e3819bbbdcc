/*
 * Drives the resend-code label after an SMS is sent. run shows the seconds left and reposts itself
 * every second on the main handler until the count passes zero, then restores the resend text and
 * clickability. Ticking stops once get2() gives null or a destroyed activity.
 */
package com.duowan.bi.account.login.phone;

import android.widget.TextView;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.common.WeakReferenceHolder;
import com.ixtebex.lang.utils.ThreadUtils;

/**
 * 发送验证码后的倒计时提示
 */
public class SmsCountdownTimer extends WeakReferenceHolder<BaseActivity> implements Runnable {
    private TextView textView;
    private int secondsLeft = 60;

    public SmsCountdownTimer(BaseActivity activity, TextView textView) {
        super(activity);
        this.textView = textView;
    }

    /**
     * Only resets the count and blocks clicks; the caller must post run to start ticking.
     */
    public void resetCountdown() {
        secondsLeft = 60;
        textView.setClickable(false);
    }

    @Override
    public void run() {
        if (get2() != null && !get2().isDestroyed()) {
            // Starting from 60, the label shows 60s down to 0s, and the tick at -1 restores the
            // resend text.
            if (secondsLeft < 0) {
                textView.setText("重新发送");
                textView.setClickable(true);
                ThreadUtils.getMainHandler().removeCallbacks(this);
            } else {
                textView.setClickable(false);
                textView.setText(String.format("%ss", secondsLeft));
                secondsLeft--;
                ThreadUtils.getMainHandler().postDelayed(this, 1000);
            }
        }
    }
}
