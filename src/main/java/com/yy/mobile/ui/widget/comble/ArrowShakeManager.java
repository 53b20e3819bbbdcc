/*
 * Adds an arrow image to a root view and shakes it up and down in a repeating loop as a guide.
 * showGuideArrow shows the arrow and starts a one-second keyframe shake. When a run ends and the
 * running flag is still set, an empty message to InnerHandler starts the next run. setInVisible
 * breaks the loop by clearing both flags, dropping queued messages and hiding the arrow.
 * onOrientationChanges swaps between portrait and landscape layout params that are built on first
 * use and pin the arrow near the bottom-right corner of a RelativeLayout parent.
 */
package com.yy.mobile.ui.widget.comble;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Message;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.mobile.framework.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.SafeDispatchHandler;

import java.lang.ref.WeakReference;

/**
 * 箭头动画管理类
 */
public class ArrowShakeManager {

    private Context mContext;
    private ViewGroup mRootView;
    private RecycleImageView arrowImg;
    private InnerHandler handler;
    private RelativeLayout.LayoutParams layoutParamsLandscape;
    private RelativeLayout.LayoutParams layoutParamsPortrait;

    /**
     * True while the loop should keep going; each shake checks it when it ends before queueing the
     * next one.
     */
    private boolean AnimationIsRun = false;
    /**
     * Set on the first showGuideArrow call so repeated calls do not start parallel loops; cleared
     * only by endAnimation.
     */
    private boolean AnimationStart = false;

    public ArrowShakeManager(Context context, ViewGroup rootView){
        mContext = context;
        mRootView = rootView;
        arrowImg = new RecycleImageView(mContext);
        arrowImg.setImageResource(R.drawable.arrow_fcg);
        layoutParamsPortrait = getASMPortraitLayout();
        // The rules in these params only take effect if the root view is a RelativeLayout; the
        // arrow starts INVISIBLE, so it keeps its layout space but is not drawn.
        mRootView.addView(arrowImg, layoutParamsPortrait);
        arrowImg.setVisibility(View.INVISIBLE);
        // InnerHandler reaches this manager through a WeakReference, so a queued message does not
        // keep it reachable.
        handler = new InnerHandler(this);
    }

    /**
     * A shake already playing still finishes, but its onAnimationEnd sees AnimationIsRun false and
     * queues nothing; clearing AnimationStart lets a later showGuideArrow start a new loop.
     */
    private void endAnimation() {
        AnimationIsRun = false;
        AnimationStart = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private RelativeLayout.LayoutParams getASMLandscapeLayout() {
        // Built and cached on the first landscape switch; later switches reuse the same object.
        if(layoutParamsLandscape == null) {
            layoutParamsLandscape = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsLandscape.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsLandscape.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParamsLandscape.rightMargin = (int)ResolutionUtils.convertDpToPixel(55, mContext);
            layoutParamsLandscape.bottomMargin =  (int)ResolutionUtils.convertDpToPixel(200, mContext);
        }
        return layoutParamsLandscape;
    }

    private RelativeLayout.LayoutParams getASMPortraitLayout() {
        // The constructor calls this while the field is still null, so the params are built there
        // and reused after.
        if(layoutParamsPortrait == null) {
            layoutParamsPortrait = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsPortrait.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsPortrait.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParamsPortrait.rightMargin = (int)ResolutionUtils.convertDpToPixel(55, mContext);
            layoutParamsPortrait.bottomMargin = (int)ResolutionUtils.convertDpToPixel(161, mContext);
        }
        return layoutParamsPortrait;
    }

    private ObjectAnimator shakeAnimator(final View view) {
        // At a density of 2.0 this is 10 px: translationY goes 0, 10, -10, 10, -10, 10, -10, 0 at
        // fractions 0, 0.1, then every 0.16 up to 0.9, and 1.0, over 1000 ms.
        final int distance = (int)ResolutionUtils.convertDpToPixel(5, mContext);
        Property<View, Float> property = View.TRANSLATION_Y;
        Keyframe[] keyframes = new Keyframe[8];
        keyframes[0] = Keyframe.ofFloat(0.0f, 0.0f);
        keyframes[1] = Keyframe.ofFloat(0.1f, distance);
        keyframes[2] = Keyframe.ofFloat(0.26f, -distance);
        keyframes[3] = Keyframe.ofFloat(0.42f, distance);
        keyframes[4] = Keyframe.ofFloat(0.58f, -distance);
        keyframes[5] = Keyframe.ofFloat(0.74f, distance);
        keyframes[6] = Keyframe.ofFloat(0.9f, -distance);
        keyframes[7] = Keyframe.ofFloat(1.0f, 0.0f);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofKeyframe(property, keyframes);
        ObjectAnimator shakeAnim = ObjectAnimator.ofPropertyValuesHolder(view, pvhAlpha).setDuration(1000);
        return shakeAnim;
    }

    private void startAnimation() {
        // A new animator is built for every run instead of using a repeat count, so each cycle
        // goes through the flag check in onAnimationEnd.
        ObjectAnimator shake = shakeAnimator(arrowImg);
        shake.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(AnimationIsRun) {
                    if(handler != null) {
                        // The restart goes through the handler's queue rather than starting here,
                        // so endAnimation can cancel it with removeCallbacksAndMessages.
                        handler.sendEmptyMessage(0);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        shake.start();
    }

    public void onOrientationChanges(boolean isLandscape){
        if(isLandscape){
            arrowImg.setLayoutParams(getASMLandscapeLayout());
        }else{
            arrowImg.setLayoutParams(getASMPortraitLayout());
        }
    }

    public void setInVisible(){
        if(arrowImg == null){
            return;
        }
        // endAnimation runs only while the loop is active; otherwise the arrow is just hidden.
        if(AnimationIsRun) {
            endAnimation();
        }
        arrowImg.setVisibility(View.INVISIBLE);
    }

    public void showGuideArrow() {
        if(arrowImg == null){
            return;
        }
        if(arrowImg.getVisibility() == View.INVISIBLE || arrowImg.getVisibility() == View.GONE){
            arrowImg.setVisibility(View.VISIBLE);
        }
        // If a loop already exists, a repeat call only makes the arrow visible again.
        if(!AnimationStart) {
            AnimationIsRun = true;
            AnimationStart = true;
            startAnimation();
        }
    }

    static class InnerHandler extends SafeDispatchHandler {
        WeakReference<ArrowShakeManager> wr;

        public InnerHandler(ArrowShakeManager obj) {
            wr = new WeakReference<ArrowShakeManager>(obj);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the manager has been collected, messages are ignored and the loop stops.
            if (wr != null) {
                ArrowShakeManager obj = wr.get();
                if (obj != null) {
                    obj.startAnimation();
                }
            }
        }
    }


}
