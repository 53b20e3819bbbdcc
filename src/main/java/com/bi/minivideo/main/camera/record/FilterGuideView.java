/*
 * An overlay that inflates its guide layout and immediately starts an endless side-to-side sway of
 * the guide image. Touches pass to its children because it never intercepts them. The first touch
 * that reaches the overlay itself hides it and cancels the animation. Nothing here restarts the
 * animation or shows the view again, so after one touch it stays hidden unless other code changes
 * its visibility.
 */
package com.bi.minivideo.main.camera.record;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bi.minivideo.main.R;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

/**
 * description: 引导view，让用户进一步了解也可左右切换滤镜
 */
public class FilterGuideView extends RelativeLayout {

    /**
     * Set when the animation starts; cleared on the first touch after being cancelled.
     */
    private ObjectAnimator animator;
    private ImageView guideImage;

    public FilterGuideView(Context context) {
        this(context, null);
    }

    public FilterGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.filter_guide_view_layout, this,true);
        initView(view);
    }

    private void initView(View view){
        guideImage = view.findViewById(R.id.filter_guide_iv);
        startAnimation(guideImage);
    }

    @SuppressLint("WrongConstant")
    private void startAnimation(View view){

        float startWidthPx = ResolutionUtils.convertDpToPixel(20, getContext());
        float endWidthPx = ResolutionUtils.convertDpToPixel(40, getContext());
        // Keyframes run from -20dp to +40dp and back to -20dp. Example: if 20dp converts to 40px,
        // the image moves -40 → 80 → -40 pixels in each 2000 ms cycle.
        animator = ObjectAnimator.ofFloat(view, "translationX", -startWidthPx, endWidthPx, -startWidthPx);
        //设置位移时间
        animator.setDuration(2000);
        //设置无限重复
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // The keyframes end where they start, so each repeat continues without a jump. -1 is not
        // one of the RESTART/REVERSE constants, hence the WrongConstant suppression above.
        animator.setRepeatMode(-1);
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always false, so child views keep receiving their touches. onTouchEvent below only runs
        // for touches no child consumes.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MLog.info("FilterGuideView","onTouchEvent ");
        // Hides on the first touch. Nulling the animator makes later touches skip the cancel.
        this.setVisibility(View.GONE);
        if(animator != null && animator.isRunning()){
            animator.cancel();
            animator = null;
        }
        return super.onTouchEvent(event);
    }
}
