/*
 * Slides a static top view and bottom view off screen or back with 300 ms translationY animations.
 * It also holds touch and scroll logic that turns list gestures into hide or show decisions.
 * hideViews and showViews each cancel the other's running animation and ignore a repeat call while
 * their own animation runs, so the latest direction wins. The views and activity sit in static
 * fields shared by all callers, and ListSlideHelper reports its decisions to a SlideCallback
 * instead of animating.
 */
package com.duowan.bi.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ViewSlideAnimator {

    /**
     * Kept so each direction can cancel the other mid-run. A new set is built on every call that
     * is not ignored.
     */
    private static AnimatorSet showAnimator;
    private static AnimatorSet hideAnimator;

    private static View topView;
    private static View bottomView;
    private static Activity activity;

    private static class ListTouchWatcher {

        ListView listView;
        /**
         * Minimum vertical travel in pixels, measured from the last accepted point, before a move
         * counts.
         */
        int threshold = 10;

        public ListTouchWatcher() {
            new View.OnTouchListener() {

                // -1 marks that no gesture is active. A move with no preceding down starts from
                // that move's Y.
                float startY = -1;
                float lastY = -1;
                int prevDelta = 0;
                int delta = 0;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startY = event.getY();
                            lastY = event.getY();
                            delta = 0;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (startY < 0) startY = event.getY();
                            // Gestures are acted on only after the list has scrolled past its
                            // first item, so nothing hides at the top.
                            if (listView.getFirstVisiblePosition() > 0) {
                                float moveY = event.getY();
                                // For example, a start of 100 and a move to 85 is a travel of 15,
                                // over the threshold, so delta is -15 and the views hide. The
                                // start then resets to 85, so the next decision needs another 10
                                // pixels of travel.
                                if (Math.abs(moveY - startY) > threshold) {
                                    lastY = moveY;
                                    delta = (int) (lastY - startY);
                                    // prevDelta stays 0, so this passes for any nonzero delta,
                                    // which the threshold check already ensures.
                                    if (prevDelta != delta) {
                                        if (delta < 0) {
                                            hideViews();
                                        } else {
                                            showViews();
                                        }
                                    }
                                    startY = lastY;
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            startY = -1;
                            lastY = -1;
                            delta = 0;
                            break;
                        default:
                            break;
                    }
                    // Returns false so the touch event is not consumed.
                    return false;
                }
            };
        }
    }

    public static void hideViews() {
        if (null != showAnimator && showAnimator.isRunning())
            showAnimator.cancel();
        // A hide already in progress is left to finish instead of restarting from a partial
        // position.
        if (null != hideAnimator && hideAnimator.isRunning()) return;

        hideAnimator = new AnimatorSet();
        final List<Animator> animatorList = new ArrayList<>();
        if (null != topView)
            animatorList.add(ObjectAnimator.ofFloat(topView, "translationY", topView.getTranslationY(), -topView.getHeight()));
        if (null != bottomView)
            animatorList.add(ObjectAnimator.ofFloat(bottomView, "translationY",
                    bottomView.getTranslationY(),
                    bottomView.getHeight() + DensityUtils.dip2px(activity, 23.0)));
        hideAnimator.setDuration(300);
        hideAnimator.playTogether(animatorList);
        hideAnimator.start();
    }

    public static void showViews() {
        if (null != hideAnimator && hideAnimator.isRunning())
            hideAnimator.cancel();
        if (null != showAnimator && showAnimator.isRunning()) return;

        showAnimator = new AnimatorSet();
        final List<Animator> animatorList = new ArrayList<>();
        if (null != topView)
            animatorList.add(ObjectAnimator.ofFloat(topView, "translationY", topView.getTranslationY(), 0));
        if (null != bottomView)
            animatorList.add(ObjectAnimator.ofFloat(bottomView, "translationY", bottomView.getTranslationY(), 0));
        showAnimator.setDuration(300);
        showAnimator.playTogether(animatorList);
        showAnimator.start();
    }


    private static class ListSlideHelper {
        ListView listView;
        SlideCallback listener;
        int threshold = 10;

        public ListSlideHelper() {
            new View.OnTouchListener() {

                float startY = -1;
                float lastY = -1;
                int prevDelta = 0;
                int delta = 0;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startY = event.getY();
                            lastY = event.getY();
                            delta = 0;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Follows the same gesture rules as ListTouchWatcher, but decisions go
                            // to the callback.
                            if (startY < 0) startY = event.getY();
                            if (listView.getFirstVisiblePosition() > 0) {
                                float moveY = event.getY();
                                if (Math.abs(moveY - startY) > threshold) {
                                    lastY = moveY;
                                    delta = (int) (lastY - startY);
                                    if (prevDelta != delta) {
                                        if (delta < 0) {
                                            notifyHide();
                                        } else {
                                            notifyShow();
                                        }
                                    }
                                    startY = lastY;
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            startY = -1;
                            lastY = -1;
                            delta = 0;
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            };

            new AbsListView.OnScrollListener() {
                int lastFirstVisibleItem = 0;
                int scrollState = 0;

                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    this.scrollState = scrollState;
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Reaching the first item always asks to show. Hiding needs the first visible
                    // item to increase while the list is flinging: going from 4 to 5 during a
                    // fling hides, but the same change during a drag does nothing.
                    if (firstVisibleItem == 0) notifyShow();
                    if (firstVisibleItem > 0 && firstVisibleItem > lastFirstVisibleItem && this.scrollState == SCROLL_STATE_FLING) {
                        notifyHide();
                    }
                    // Stored after the checks so the next call compares against this position.
                    lastFirstVisibleItem = firstVisibleItem;
                }
            };
        }

        private void notifyShow() {
            // Without a listener, both notifications do nothing.
            if (null != listener) listener.onShow();
        }

        private void notifyHide() {
            if (null != listener) listener.onHide();
        }
    }

    /**
     * Receives show and hide requests from ListSlideHelper. The same request can arrive many
     * times, once per qualifying touch move or scroll callback.
     */
    public interface SlideCallback {

        void onShow();

        void onHide();
    }
}
