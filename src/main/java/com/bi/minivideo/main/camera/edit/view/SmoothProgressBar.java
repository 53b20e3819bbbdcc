/*
 * A circular progress bar that shows smooth-looking progress in timed phases driven by
 * ValueAnimators and mirrors the percentage into a separate TextView. The state field links the
 * phases: 1 while the slow 85 to 90 animation runs, 2 when it ends on its own, 3 once finishing is
 * requested, -1 for error. The slow animation's frames poll it and either reset on error or hand
 * over to the fast animation to 100. When that last animation ends, the bar hides, drops to 0 and
 * calls the finish listener. setTextView and setLister must be called before any animation runs,
 * since the callbacks use both directly.
 */
package com.bi.minivideo.main.camera.edit.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.bi.baseui.widget.CircleProgressBar;
import com.bi.minivideo.main.R;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;

public class SmoothProgressBar extends CircleProgressBar {

    TextView textView;

    private ArrayList<Animator> anims = new ArrayList<>();

    //  慢速动画时长
    private int slowDuration = 15 * 1000;
    //  停止时的动画时长
    private int fastDuration = 2 * 1000;

    private OnProgressFinishListener listener;

    public interface OnProgressFinishListener {
        void onFinish();
    }

    public SmoothProgressBar(Context context) {
        super(context);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Public and read on each frame of the slow animation; setting it to -1 or 3 from outside is
     * what stops that animation.
     */
    public int state = 0;

    final boolean isError() {
        return state == -1;
    }

    final boolean isFinished() {
        return state == 3;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        String loadingString = getResources().getString(R.string.publish_process_toast) + "...";
    }

    public void setLister(OnProgressFinishListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (textView != null) {
            textView.setVisibility(visibility);
        }
    }

    /**
     * Hides the bar and its label and clears the label text; the bar's progress value itself is
     * left as it is.
     */
    public void reset() {
        MLog.debug("SmoothProgressBar", "zzzzz gone");
        this.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        textView.setText("0%");
    }

    public void requestFinish() {
        // Marks the bar finished, then animates from the current value up to 100.
        state = 3;
        animateFinish();
    }

    public void startSlowAnimation() {
        state = 1;
        // The slow phase moves linearly from 85 to 90 over 15 seconds, about one percent every
        // three seconds.
        ValueAnimator secondPart = ValueAnimator.ofInt(85, 90).setDuration(slowDuration);

        secondPart.setInterpolator(new LinearInterpolator());
        secondPart.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // State is checked before the value is applied, so an error or finish takes effect
                // on the next frame.
                if (isError()) {
                    MLog.debug("SmoothProgressBar", "zzzzz second error");
                    secondPart.cancel();
                    reset();
                    return;
                }
                if (isFinished()) {
                    MLog.debug("SmoothProgressBar", "zzzzz second finish");
                    secondPart.cancel();
                    requestFinish();
                    return;
                }
                Integer value = (Integer) secondPart.getAnimatedValue();
                SmoothProgressBar.this.setProgress(value);
                textView.setText(SmoothProgressBar.this.getProgress() + "%");
            }
        });
        secondPart.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel also triggers onAnimationEnd, so this check keeps -1 or 3 from being
                // overwritten; only a natural end at 90 sets state 2, and the bar then stays at 90
                // until requestFinish.
                if (!isError() && !isFinished()) {
                    MLog.debug("SmoothProgressBar", "zzzzz second onAnimationEnd");
                    state = 2;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        secondPart.start();
    }

    public void animateFinish() {
        // Runs from the current progress to 100 over two seconds, speeding up; for example,
        // starting at 87 it covers the last 13 percent. It does not check state, so a later error
        // does not stop it.
        ValueAnimator third = ValueAnimator.ofInt(getProgress(), 100).setDuration(fastDuration);
        third.setInterpolator(new AccelerateInterpolator());
        third.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer value = (Integer) third.getAnimatedValue();
                SmoothProgressBar.this.setProgress(value);
                textView.setText(SmoothProgressBar.this.getProgress() + "%");
            }
        });

        third.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                MLog.debug("SmoothProgressBar", "zzzzz third onAnimationEnd");
                // After reaching 100, the bar hides, drops back to 0 and resets the label, ready
                // for the next run, and only then notifies the listener.
                SmoothProgressBar.this.setVisibility(View.GONE);
                SmoothProgressBar.this.setProgress(0);
                textView.setText("0%");
                listener.onFinish();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        third.start();
    }

}
