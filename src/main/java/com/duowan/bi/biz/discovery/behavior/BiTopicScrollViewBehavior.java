/*
 * Drives an AppBarLayout header with a photo wall. Pulling down past the fully expanded header
 * scales the photo wall up and pushes the bar's bottom down, and releasing springs it back.
 * Collapsing fades the action bar and status bar background from transparent to solid.
 * onLayoutChild looks up tagged views once and re-measures sizes, onNestedPreScroll chooses
 * between stretching and the default scroll, onStopNestedScroll restores, and the offset listener
 * handles colors and photo wall auto-scroll. setActivity should be called before the first layout,
 * since the status bar height and status bar updates read the activity.
 */
package com.duowan.bi.biz.discovery.behavior;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ScrollingView;
import androidx.core.view.ViewCompat;

import com.duowan.bi.BaseActivity;
import com.duowan.bi.R;
import com.duowan.bi.biz.discovery.view.TopicActionBarLayout;
import com.duowan.bi.biz.user.view.UserProfilePhotoWallLayout;
import com.duowan.bi.utils.StatusBarUtils;
import com.duowan.bi.view.DisInterceptNestedScrollView;
import com.google.android.material.appbar.AppBarLayout;

public class BiTopicScrollViewBehavior extends AppBarLayout.Behavior {
    private int headerHeight;   // 原始头部高度
    private int headerLayoutHeight;    // 头部布局高度
    private int photoWallHeight;    // 顶部照片墙的高度
    /**
     * Bottom of the stretched header as last computed by stretchHeader; the spring-back animation
     * starts from it.
     */
    private int bottomOffset;   // 头部bottom偏移高度

    /**
     * Accumulated pull distance in pixels, clamped to 1500 and reset to 0 when the header is
     * restored.
     */
    private float dragOffset;   // 下拉偏移
    /**
     * Photo wall scale derived from dragOffset, ranging from 1 up to 2.
     */
    private float scale;        // 缩放比例

    private TopicActionBarLayout actionBar;
    private ViewGroup headerLayout;
    private View photoWallView;
    private View statusBarBg;
    /**
     * scrollStarted is cleared by a fast fling and decides whether restoreHeader animates;
     * animating blocks stretching while the spring-back runs.
     */
    private boolean scrollStarted, animating = false;

    private int actionBarColor;
    private int statusBarColor;

    private Activity activity;
    /**
     * Null until the first offset callback, so that callback always updates the status bar; after
     * that, the status bar is updated only when this value flips.
     */
    private Boolean collapsed = null;
    private UserProfilePhotoWallLayout photoWallLayout;

    private ScaleListener scaleListener;

    private AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            float abOffset = (float) Math.abs(offset);
            // Collapse fraction: a 600 px photo wall under a 150 px action bar gives 450, so
            // offset -225 yields 0.5 and backgrounds at alpha 127; 1 or more means fully
            // collapsed.
            float a = abOffset / (photoWallHeight - actionBar.getHeight());
            if (a >= 1) {
                actionBar.setDarkMode(true);
                actionBar.setBackgroundColor(actionBarColor);
                if (statusBarBg != null)
                    statusBarBg.setBackgroundColor(statusBarColor);
                if (collapsed == null || !collapsed) {
                    if (activity instanceof BaseActivity)
                        ((BaseActivity) activity).updateStatusBar(true, actionBarColor);
                }
                collapsed = true;
                // Photo wall auto-scroll stops once the bar is fully collapsed and starts again as
                // soon as the fraction drops below 1.
                if (photoWallLayout != null)
                    photoWallLayout.stopAutoScroll();
            } else {
                actionBar.setDarkMode(false);
                actionBar.setBackgroundColor(Color.argb((int) (255 * a), Color.red(actionBarColor),
                        Color.green(actionBarColor), Color.blue(actionBarColor)));
                if (statusBarBg != null)
                    statusBarBg.setBackgroundColor(Color.argb((int) (255 * a), Color.red(statusBarColor),
                            Color.green(statusBarColor), Color.blue(statusBarColor)));
                if (collapsed == null || collapsed) {
                    if (activity instanceof BaseActivity)
                        ((BaseActivity) activity).updateStatusBar(false, Color.TRANSPARENT);
                }
                collapsed = false;
                if (photoWallLayout != null)
                    photoWallLayout.startAutoScroll();
            }
        }
    };

    public BiTopicScrollViewBehavior() {
        super();
    }

    public BiTopicScrollViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {
        boolean result = super.onLayoutChild(parent, abl, layoutDirection);
        Resources res = parent.getContext().getResources();
        actionBarColor = res.getColor(R.color.white);
        statusBarColor = res.getColor(R.color.white);

        // Views are looked up by tag only while the field is still null; the cast assumes the
        // tagged view is a TopicActionBarLayout.
        if (actionBar == null) {
            actionBar = (TopicActionBarLayout) parent.findViewWithTag("actionbar");
            actionBar.setBackgroundColor(actionBarColor);
        }

        if (headerLayout == null) {
            headerLayout = (ViewGroup) parent.findViewWithTag("header_layout");
        }

        if (photoWallView == null)
            photoWallView = parent.findViewWithTag("photo_wall");

        if (photoWallLayout == null)
            photoWallLayout = (UserProfilePhotoWallLayout) parent.findViewById(R.id.photo_wall_layout);

        // The status bar background is looked up only from API 21; its height is set from the
        // status bar height of the activity passed to setActivity.
        if (statusBarBg == null && Build.VERSION.SDK_INT >= 21) {
            statusBarBg = parent.findViewWithTag("status_bar_bg");
            statusBarBg.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(activity);
        }

        // 初始化一些尺寸相关的属性
        initSizes(abl);
        return result;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void initSizes(AppBarLayout appBarLayout) {
        // 设置AppBarLayout的OffsetChanged监听
        appBarLayout.addOnOffsetChangedListener(offsetListener);
        // 设置AppBarLayout的ClipChildren=false
        // 这样即使是照片墙放大后超出了自身的范围，也不会被切割。
        appBarLayout.setClipChildren(false);

        // Measured after super.onLayoutChild so the heights reflect the current layout;
        // stretchHeader and restoreHeader use them as the rest position.
        headerHeight = appBarLayout.getHeight();
        photoWallHeight = photoWallView.getHeight();
        headerLayoutHeight = headerLayout.getHeight();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        // 记录滑动事件开始
        scrollStarted = true;
        // Targets of this scroll view type are always accepted, whatever the axes; all other
        // targets go to the default check.
        if (target instanceof DisInterceptNestedScrollView) {
            return true;
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout,
                                  View target, int dx, int dy, int[] consumed) {
        // 拉伸Header前，根据Header的高度和dy，将Header进行收缩。
        if (!animating && photoWallView != null && ((dy < 0 && appBarLayout.getBottom() >= headerHeight
                || (dy > 0 && appBarLayout.getBottom() > headerHeight)))) {
            // Stretching applies when pulling down with the header already at full height, or
            // pushing up while it is still stretched; otherwise, and always during the
            // spring-back, the default AppBarLayout scroll runs.
            stretchHeader(appBarLayout, target, dy);
        } else {
            super.onNestedPreScroll(coordinatorLayout, appBarLayout, target, dx, dy, consumed);
        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, float velocityX, float velocityY) {
        // A fast downward-content fling clears scrollStarted, so the following restore snaps back
        // without animation.
        if (velocityY > 100) {
            // 记录滑动事件结束
            scrollStarted = false;
        }
        return super.onNestedPreFling(coordinatorLayout, abl, target, velocityX, velocityY);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout,
                                   View target) {
        // Every nested scroll end calls restoreHeader, which does nothing unless the header was
        // stretched.
        restoreHeader(appBarLayout);
        super.onStopNestedScroll(coordinatorLayout, appBarLayout, target);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout,
                                 AppBarLayout appBarLayout, View target, float velocityX,
                                 float velocityY, boolean consumed) {
        // 向上甩动或者目标还未滚动到顶部时，才视为已消费
        if (target instanceof ScrollingView) {
            // An upward fling, or a target not yet scrolled to its top, is reported to super as
            // consumed; only a downward fling from the top is passed on as unconsumed.
            consumed = velocityY > 0
                    || ((ScrollingView) target).computeVerticalScrollOffset() > 0;
        }
        return super.onNestedFling(coordinatorLayout, appBarLayout, target, velocityX, velocityY, consumed);
    }

    private void stretchHeader(AppBarLayout appBarLayout, View targetChild, int dy) {
        // dy is negative when pulling down, so pulls add to dragOffset and pushes subtract from
        // it, capped at 1500.
        dragOffset += -dy;
        dragOffset = Math.min(dragOffset, 1500);
        // Example: dragOffset 300 gives scale 1.2, while a push back below 0 keeps the scale at 1.
        scale = Math.max(1, dragOffset / 1500 + 1);
        ViewCompat.setScaleX(photoWallView, scale);
        ViewCompat.setScaleY(photoWallView, scale);

        // Only half the photo wall's height is added per unit of scale, so a 600 px wall at scale
        // 1.2 moves the bottom 60 px past headerHeight.
        bottomOffset = headerHeight + (int) ((photoWallHeight / 2) * (scale - 1));
        appBarLayout.setBottom(bottomOffset);
        // Keeps the scrolling content pinned at its top while the header grows.
        targetChild.setScrollY(0);

        // Moves the header layout to sit on the new bottom while keeping its own height.
        headerLayout.setTop(bottomOffset - headerLayoutHeight);
        headerLayout.setBottom(bottomOffset);

        if (scaleListener != null) {
            // Listener progress reaches 1 at scale 1.3, which is dragOffset 450, and stays there
            // for larger pulls.
            float p = Math.min((scale - 1.0F) / 0.3F, 1.0F);
            scaleListener.onScale(p, false);
        }
    }

    private void restoreHeader(final AppBarLayout appBarLayout) {
        // 回弹
        if (!animating) {
            // dragOffset is cleared before restoring, so a second stop event does nothing until
            // the header is pulled again.
            if (dragOffset > 0) {
                animating = true;
                dragOffset = 0;
                if (scrollStarted) {
                    // Animates the scale from its current value back to 1 over 200 ms, while the
                    // bar's bottom and the header layout's top move linearly from bottomOffset
                    // back to headerHeight.
                    ValueAnimator animator = ValueAnimator.ofFloat(scale, 1).setDuration(200);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            ViewCompat.setScaleX(photoWallView, value);
                            ViewCompat.setScaleY(photoWallView, value);
                            int p = (int) (bottomOffset - (bottomOffset - headerHeight) * animation.getAnimatedFraction());
                            appBarLayout.setBottom(p);

                            int offset = (int) (bottomOffset - (bottomOffset - headerHeight) * animation.getAnimatedFraction() - headerLayoutHeight);
                            headerLayout.setTop(offset);

                            if (scaleListener != null) {
                                float p2 = Math.min((value - 1.0F) / 0.3F, 1.0F);
                                scaleListener.onScale(p2, true);
                            }
                        }
                    });
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Only the end callback clears animating, and until then
                            // onNestedPreScroll stays on the default path.
                            animating = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    animator.start();
                } else {
                    // Without a started scroll the header snaps straight to rest and reports
                    // progress 0.
                    ViewCompat.setScaleX(photoWallView, 1);
                    ViewCompat.setScaleY(photoWallView, 1);
                    appBarLayout.setBottom(headerHeight);

                    headerLayout.setTop(headerHeight - headerLayoutHeight);
                    animating = false;

                    if (scaleListener != null) {
                        scaleListener.onScale(0, true);
                    }
                }
            }
        }
    }

    public void setScaleListener(ScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    /**
     * Receives stretch progress from 0 to 1 and whether it comes from the spring-back.
     */
    public interface ScaleListener {
        void onScale(float scale, boolean animated);
    }
}
