/*
 * A relative layout holding a list of animators, a set of light drawables and a timer
 * subscription, all torn down through reset when the view leaves its window. reset clears any view
 * animation, empties the animator list, removes every child and disposes the timer if it is still
 * active.
 */
package com.bi.minivideo.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.bi.minivideo.main.R;
import com.yy.mobile.util.DimenConverter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class BubbleView extends RelativeLayout {

    private Disposable disposable;
    List<Animator> animators=new ArrayList<>();


    private static int[] lightRes = new int[]{
            R.drawable.light01,
            R.drawable.light02,
            R.drawable.light03,
            R.drawable.light04,
            R.drawable.light05,
            R.drawable.light06,
            R.drawable.light07,
    };

    private static  Interpolator interpolator = new LinearInterpolator();

    public BubbleView(Context context) {
        super(context);
        init(context);
    }


    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching always resets, so a reattached view starts with no children and no timer
        // running.
        reset();
    }

    private void init(final Context context) {
        int flakeWidth = DimenConverter.dip2px(context, 32) / 2;
    }

    /**
     * 重置所有动画
     */
    public void reset() {
        clearAnimation();
        // Clearing the list only drops the references; it does not cancel those animators.
        animators.clear();
        removeAllViews();
        cancelTimer();
    }

    /**
     * 取消定时器
     */
    private void cancelTimer() {
        // Skipped when no timer was set or it is already disposed, so reset can be called
        // repeatedly.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private int getRandomSize() {
        // Math.random() is below 1, so 12 + 17 * r gives a size from 12dp up to but not including
        // 29dp, converted to pixels.
        return DimenConverter.dip2px(getContext(), (float) (Math.random() * 17 + 12));
    }
}
