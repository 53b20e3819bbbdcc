/*
 * A banner shown during a news refresh that fades in, fades out and then hides itself. The
 * constructor styles the text and chains two alpha animators into one set. startAnimation restarts
 * that set, with longer durations on its first call and shorter ones afterwards. A listener on the
 * fade-out sets the view GONE when it ends.
 */
package com.duowan.bi.news.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.duowan.bi.R;
import com.duowan.bi.common.WeakReferenceHolder;
import com.duowan.bi.utils.DensityUtils2;

/**
 * 资讯刷新时展示在屏幕上的View
 */
public class NewsRefreshTopItemLayout extends TextView {

    private boolean initialState = true;


    public NewsRefreshTopItemLayout(Context context) {
        this(context, null);
    }

    public NewsRefreshTopItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsRefreshTopItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils2.dpToPx(12));
        setTextColor(getResources().getColor(R.color.bi_color_txt_ffffff));
        // Black at alpha 0x60 out of 0xFF, a translucent dark backdrop behind the white text.
        setBackgroundColor(0x60000000);

        alphaIn = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        alphaOut = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        animatorSet = new AnimatorSet();
        // The fade-out starts only after the fade-in finishes, and only its end hides the view.
        animatorSet.play(alphaOut).after(alphaIn);
        alphaOut.addListener(new AnimationEndListener(this));
    }

    private ObjectAnimator alphaIn;
    private ObjectAnimator alphaOut;
    private AnimatorSet animatorSet;

    public void startAnimation() {
        // Cancelling first restarts a run already in progress. A cancelled fade-out still reports
        // its end and sets GONE, which is why VISIBLE is set after this call.
        animatorSet.cancel();
        // The first run lasts 700 + 1200 = 1900 ms and later runs 500 + 800 = 1300 ms.
        int alphaInDuration = initialState ? 700 : 500;
        int alphaOutDuration = initialState ? 1200 : 800;
        setAnimDuration(alphaIn, alphaInDuration);
        setAnimDuration(alphaOut, alphaOutDuration);

        setVisibility(View.VISIBLE);
        animatorSet.start();
        initialState = false;
    }

    private void setAnimDuration(ObjectAnimator objectAnimator, int duration) {
        objectAnimator.setDuration(duration);
    }

    private static class AnimationEndListener extends WeakReferenceHolder<NewsRefreshTopItemLayout> implements Animator.AnimatorListener {

        AnimationEndListener(NewsRefreshTopItemLayout view) {
            super(view);
        }
        @Override
        public void onAnimationStart(Animator animation) {

        }
        @Override
        public void onAnimationEnd(Animator animation) {
            // The view is held weakly; if it has been collected, nothing is hidden.
            TextView textView = get();
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
