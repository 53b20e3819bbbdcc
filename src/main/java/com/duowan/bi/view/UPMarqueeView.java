/*
 * ViewFlipper that cycles through views supplied by the caller, using marquee in and out
 * animations every flipInterval milliseconds. The constructor sets the interval and the animations
 * once. setViews replaces the children and gives each one a click listener that reports its list
 * position through ItemClickListener. Subclasses can override onFlipStart, which fires whenever an
 * incoming animation starts.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.duowan.bi.R;

import java.util.List;

public class UPMarqueeView extends ViewFlipper {
    /**
     * While false, the animations keep the durations from their resources and animDuration is
     * ignored.
     */
    private boolean customDuration = false; // 动画时长是否自定义

    /**
     * Read only in initAnimations during construction, so later changes take effect only through
     * setFlipInterval.
     */
    protected int flipInterval = 5000; // 间隔时间 5s

    private int animDuration = 400; //动画时长

    private Context context;

    private ItemClickListener itemClickListener;

    /**
     * item的点击监听器
     */
    public interface ItemClickListener {
        public void onItemClick(int position, View view);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 翻页进入动画开始时的回调
     */
    protected void onFlipStart() {
    }

    /**
     * 设置View的集合
     *
     * @param views 一组view
     */
    public void setViews(final List<? extends View> views) {
        // A null or empty list returns early and keeps the current children.
        if (views == null || views.size() == 0) return;
        //移除所有的view
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            final int index = i;
            // Replaces any click listener the view had; index is captured on each pass so every
            // view reports its own position.
            views.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(index, views.get(index));
                    }
                }
            });
            // Each view must not already have a parent, since addView rejects such a child.
            addView(views.get(i));
        }
    }

    /**
     * 初始化动画
     */
    private void initAnimations(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;

        setFlipInterval(flipInterval);

        Animation animIn = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_in);
        if (customDuration) {
            animIn.setDuration(animDuration);
        }
        setInAnimation(animIn);

        Animation animOut = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_out);
        if (customDuration) {
            animOut.setDuration(animDuration);
        }
        setOutAnimation(animOut);

        animIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                onFlipStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context, attrs, 0);
    }


}
