/*
 * Vertical carousel that stacks three recommended-set cards. On a timer it slides the top card out
 * while the other two move up, then reuses the old top card at the bottom with the next bean. A
 * Handler drives the loop: message 1 starts the slide-out and schedules message 0, which starts
 * the slide-in, 100 ms later. When the slide-in ends, its listener rotates the three card
 * references, resets their margins and schedules message 1 again after 4 s. Beans come from the
 * list in order through a wrapping cursor.
 */
package com.duowan.bi.doutu.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.duowan.bi.entity.RecommendEmotionBean;
import com.duowan.bi.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐表情集主模块：循环展示3个表情集
 */

public class DoutuMainRecommendEmoticonSetLayout extends RelativeLayout {

    private Context context;

    private ValueAnimator slideOutAnimator;
    private ValueAnimator slideInAnimator;

    private DoutuMainRecommendEmoticonItemLayout topItem;
    private DoutuMainRecommendEmoticonItemLayout middleItem;
    private DoutuMainRecommendEmoticonItemLayout bottomItem;

    private final int itemWidth;
    private final int itemHeight;
    private final int margin;

    /**
     * Cursor into dataList. getItemData advances it before reading, so from the initial 0 the
     * first three cards show beans 1, 2 and 3. A new list does not reset it.
     */
    private int currentIndex;

    private List<RecommendEmotionBean> dataList;

    public DoutuMainRecommendEmoticonSetLayout(Context context) {
        this(context, null);
    }

    public DoutuMainRecommendEmoticonSetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        margin = ScreenUtils.dip2px(context, 10.0F);
        itemWidth = (context.getResources().getDisplayMetrics().widthPixels - margin * 5) / 4;
        // Card height is one preview square plus 62 dp for the text rows.
        itemHeight = itemWidth + ScreenUtils.dip2px(context, 62.0F);
        addItemViews();
        setupAnimators();
    }

    /**
     * Pre-increments and wraps, so with four beans successive calls return 1, 2, 3, 0, 1. An empty
     * or missing list returns null, which hides the card.
     */
    private RecommendEmotionBean getItemData() {
        if (dataList != null && dataList.size() > 0) {
            currentIndex++;
            if (currentIndex >= dataList.size()) {
                currentIndex = 0;
            }
            return dataList.get(currentIndex);
        }
        return null;
    }

    /**
     * The cast requires the list given to setData to be an ArrayList, or it throws
     * ClassCastException. It returns null before any accepted setData.
     */
    public ArrayList<RecommendEmotionBean> getData() {
        return (ArrayList<RecommendEmotionBean>) dataList;
    }

    /**
     * Lists of three or fewer beans are ignored, leaving earlier data and timers as they were. An
     * accepted list binds all three cards and restarts the cycle 1.5 s later.
     */
    public void setData(List<RecommendEmotionBean> dataList) {
        if (dataList != null && dataList.size() > 3) {
            this.dataList = dataList;
            bindItemData();
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 1500);
        }
    }

    private void bindItemData() {
        topItem.setData(getItemData());
        middleItem.setData(getItemData());
        bottomItem.setData(getItemData());
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    slideInAnimator.start();
                    break;
                case 1:
                    cycleCount++;
                    slideOutAnimator.start();
                    // The slide-in starts 100 ms after the slide-out, so the bottom card trails
                    // the other two.
                    handler.sendEmptyMessageDelayed(0, 100);
                    break;
            }
        }
    };

    /**
     * Cards are placed by topMargin only, at 0, itemHeight and twice itemHeight.
     */
    private void addItemViews() {
        topItem = new DoutuMainRecommendEmoticonItemLayout(context);
        middleItem = new DoutuMainRecommendEmoticonItemLayout(context);
        bottomItem = new DoutuMainRecommendEmoticonItemLayout(context);
        LayoutParams params;
        params = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
        addView(topItem, params);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
        params.topMargin = itemHeight;
        addView(middleItem, params);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
        params.topMargin = itemHeight * 2;
        addView(bottomItem, params);
    }

    private void setupAnimators() {
        slideOutAnimator = ValueAnimator.ofInt(0, itemHeight);
        slideInAnimator = ValueAnimator.ofInt(0, itemHeight);

        slideOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                {
                    LayoutParams params = (LayoutParams) topItem.getLayoutParams();
                    // The top card moves up and fades; at value h/2 its margin is -h/2 and its
                    // alpha 0.5.
                    params.topMargin = -value;
                    topItem.setLayoutParams(params);
                    topItem.setAlpha(1F - (float) value / itemHeight);
                }
                {
                    LayoutParams params = (LayoutParams) middleItem.getLayoutParams();
                    params.topMargin = itemHeight - value;
                    middleItem.setLayoutParams(params);
                }
            }
        });

        slideInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                LayoutParams params = (LayoutParams) bottomItem.getLayoutParams();
                params.topMargin = itemHeight * 2 - value;
                bottomItem.setLayoutParams(params);
            }
        });

        slideInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Rotating the references makes the former middle card the top, and the faded old
                // top card goes to the bottom with full alpha and fresh data, so the same three
                // views are reused.
                DoutuMainRecommendEmoticonItemLayout tempL = topItem;

                topItem = middleItem;
                middleItem = bottomItem;
                bottomItem = tempL;

                {
                    LayoutParams params = (LayoutParams) topItem.getLayoutParams();
                    params.topMargin = 0;
                    topItem.setLayoutParams(params);
                }

                {
                    LayoutParams params = (LayoutParams) middleItem.getLayoutParams();
                    params.topMargin = itemHeight;
                    middleItem.setLayoutParams(params);
                }

                {
                    LayoutParams params = (LayoutParams) bottomItem.getLayoutParams();
                    params.topMargin = itemHeight * 2;
                    bottomItem.setLayoutParams(params);

                    bottomItem.setAlpha(1F);
                    bottomItem.setData(getItemData());
                }

                // The next cycle is scheduled only from here, so there is one cycle per completed
                // slide-in.
                handler.sendEmptyMessageDelayed(1, 4000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        slideOutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideInAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideOutAnimator.setDuration(500);
        slideInAnimator.setDuration(500);

    }

    private int cycleCount = 0;

    /**
     * Drops every pending message, including a queued slide-in, but does not stop an animator that
     * is already running.
     */
    public void stopCycle() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Removes only message 1 before rescheduling, so a queued message 0 still fires.
     */
    public void startCycle() {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1500);
    }
}
