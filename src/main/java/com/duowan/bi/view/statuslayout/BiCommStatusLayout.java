/*
 * Shows a status icon and message inflated from bi_comm_status_layout, and hides itself again.
 * Callers first set the icon through setIconResource, setStatusIcon or setIsAnimIcon, which decide
 * whether animDrawable is captured and isAnimated is set. They then call showMessage or
 * showMessageFor to start any animation, apply the message styling and make the view VISIBLE. hide
 * stops a running animDrawable and sets the view GONE.
 */
package com.duowan.bi.view.statuslayout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.utils.ScreenUtils;

public class BiCommStatusLayout extends RelativeLayout {

    private ImageView statusIcon;// 状态图标
    private TextView statusMsg;// 状态内容

    /**
     * Captured only when an animated icon is set, and never cleared, so after a later static icon
     * it still refers to the earlier animation.
     */
    private AnimationDrawable animDrawable;
    private boolean isAnimated = false; // 是否是动画图标

    public BiCommStatusLayout(Context context) {
        this(context, null);
    }

    public BiCommStatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        RelativeLayout.inflate(context, R.layout.bi_comm_status_layout, this);
        statusIcon = findViewById(R.id.status_icon);
        statusMsg = findViewById(R.id.status_msg);
    }

    /**
     * Text is always set, but styling changes only for non-empty text. For example "a\nb" gets
     * 13sp, full centering and no padding, while "abc" gets 15sp, horizontal centering and a 12dp
     * top padding. Null or empty text keeps whatever styling the last call applied.
     */
    public void setMsg(String pMsg) {
        statusMsg.setText(pMsg);
        if (!TextUtils.isEmpty(pMsg)) {
            if (pMsg.contains("\n")) {
                statusMsg.setTextSize(13);
                statusMsg.setGravity(Gravity.CENTER);
                statusMsg.setPadding(0, 0 , 0 ,0);
            } else {
                statusMsg.setTextSize(15);
                statusMsg.setGravity(Gravity.CENTER_HORIZONTAL);
                int h =  ScreenUtils.dpToPx(getContext(),12);
                statusMsg.setPadding(0, h,0 ,0);
            }
        }
    }

    public void setIconResource(int pResId, boolean pAnim) {
        statusIcon.setImageResource(pResId);
        isAnimated = pAnim;
        if (pAnim) {
            animDrawable = (AnimationDrawable) statusIcon.getDrawable();
        }
    }

    /**
     * With pIsAnim true it casts whatever drawable is set now, so it throws if the current icon is
     * not an AnimationDrawable; with false the old animDrawable reference is kept.
     */
    public void setIsAnimIcon(boolean pIsAnim) {
        this.isAnimated = pIsAnim;
        if (pIsAnim) {
            animDrawable = (AnimationDrawable) statusIcon.getDrawable();
        }
    }

    public void setStatusIcon(int pIconResId) {
        setIconResource(pIconResId, false);
    }

    public void showMessage(final String pMsg) {
        showMessageFor(pMsg, -1);
    }

    /**
     * A positive pDuration, such as 2000, posts hide() to run 2000 ms later; zero or negative, as
     * showMessage passes with -1, leaves the view shown. Earlier posted hides are not removed, so
     * they still fire on their own schedule.
     */
    public void showMessageFor(final String pMsg, final int pDuration) {
        // Both checks are needed: animDrawable may be a leftover from an earlier animated icon,
        // and the isRunning check keeps repeated calls from restarting it.
        if (isAnimated && animDrawable != null && !animDrawable.isRunning()) {
            animDrawable.start();
        }
        setMsg(pMsg);
        setVisibility(View.VISIBLE);
        if (pDuration > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            }, pDuration);
        }
    }

    public void hide() {
        if (animDrawable != null && animDrawable.isRunning()) {
            animDrawable.stop();
        }
        setVisibility(View.GONE);
    }

    public void setClickableState(boolean clickable) {
        setClickable(clickable);
    }
}
