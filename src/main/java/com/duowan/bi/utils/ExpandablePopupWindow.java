/*
 * Resizes a target view's height between a minimum and a maximum as the user drags inside
 * registered scrollable views. Each registered view gets a ScrollTouchListener. On the first MOVE
 * it records the start Y, the list's scroll offset and the target's height. Later MOVEs set the
 * height to that start height plus the upward distance, clamped to the bounds. On UP, an upward
 * drag animates the target to maxHeight over 300 ms. A downward drag does the same toward
 * minHeight, but only if the list was at its top when the drag began. All listeners share the one
 * target view and its layout params, and getState reports where the height currently sits.
 */
package com.duowan.bi.utils;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.RecyclerViewScrollUtils;
import com.duowan.bi.floatwindow.view.FWMaterialPLAListView;
import com.duowan.biger.BiBaseListView;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ExpandablePopupWindow {

    /**
     * Maps each registered view to the tag it was registered under. A concurrent map lets
     * unregisterTag remove entries while it iterates the key set.
     */
    private ConcurrentHashMap<View, String> touchTargets = null;

    /**
     * Target height captured at the first MOVE of a drag. adjustHeight adds the drag distance to
     * it, and resetDragState sets it back to 0.
     */
    private int initialHeight;
    private View targetView;
    private int minHeight;
    private int maxHeight;

    public ExpandablePopupWindow(View targetView, int minWidth, int minHeight, int maxWidth, int maxHeight) {
        this.targetView = targetView;
        int screenWidth  = targetView.getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = targetView.getContext().getResources().getDisplayMetrics().heightPixels;

        // -1 for either bound means the full screen height in pixels. For example, maxHeight -1 on
        // a display 1920 pixels tall gives 1920.
        this.minHeight = minHeight == -1 ? screenHeight: minHeight;
        this.maxHeight = maxHeight == -1 ? screenHeight: maxHeight;

        touchTargets = new ConcurrentHashMap<>();
    }

    /**
     * Animates the target from its current layout height down to minHeight. Returns false without
     * animating when the height is already at or below the minimum, and true once the animation
     * has started.
     */
    private boolean collapseView() {
        int startHeight = targetView.getLayoutParams().height;
        int endHeight = minHeight;

        if (startHeight <= endHeight) return false;

        ValueAnimator anim = ValueAnimator.ofInt(startHeight, endHeight);
        anim.setDuration(300);
        final int finalStartHeight = startHeight;
        final int finalEndHeight = endHeight;
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (canExpand()) {
                    int currentValue = (Integer)animation.getAnimatedValue();
                    Log.e("ViewSizeChanger", "curr : " + currentValue + "start：" + finalStartHeight + " end:" + finalEndHeight);
                    ExpandablePopupWindow.this.targetView.getLayoutParams().height = currentValue;
                    ExpandablePopupWindow.this.targetView.requestLayout();
                }
            }
        });
        anim.start();

        return true;
    }

    /**
     * Mirror of collapseView toward maxHeight. Returns false without animating when the height is
     * already at or above the maximum.
     */
    private boolean expandView() {
        int startHeight = targetView.getLayoutParams().height;
        int endHeight = maxHeight;

        if (startHeight >= endHeight) return false;

        ValueAnimator anim = ValueAnimator.ofInt(startHeight, endHeight);
        anim.setDuration(300);
        final int finalStartHeight = startHeight;
        final int finalEndHeight = endHeight;
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated value into the layout params and requests a
                // layout. Frames are applied only while the height is still below maxHeight.
                if (canExpand()) {
                    int currentValue = (Integer)animation.getAnimatedValue();
                    Log.e("ViewSizeChanger", "curr : " + currentValue + "start：" + finalStartHeight + " end:" + finalEndHeight);
                    ExpandablePopupWindow.this.targetView.getLayoutParams().height = currentValue;
                    ExpandablePopupWindow.this.targetView.requestLayout();
                }
            }
        });
        anim.start();

        return true;
    }

    /**
     * True while the target's current height is above minHeight; canExpand is the matching test
     * against maxHeight.
     */
    private boolean canCollapse() {
        return targetView.getLayoutParams().height > minHeight;
    }

    private boolean canExpand() {
        return targetView.getLayoutParams().height < maxHeight;
    }

    private void resetDragState() {
        initialHeight = 0;
    }

    /**
     * Copies the current layout height into initialHeight. If the target has no layout params yet,
     * the previous value is kept.
     */
    private void recordInitialHeight() {
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        if (layoutParams != null) {
            int initialWidth = layoutParams.width;
            initialHeight = layoutParams.height;
        }
    }

    /**
     * Tracks one drag per registered view. A startRawY of 0 means no drag is in progress: the
     * first MOVE with a nonzero raw Y starts one, and UP clears both fields.
     */
    private class ScrollTouchListener implements View.OnTouchListener {
        float startRawY = 0;
        float startScrollY = 0;

        /**
         * Reads how far the view's content is scrolled, using the list type's own offset where the
         * type is known and View.getScrollY otherwise.
         */
        private int getViewScrollY(View view) {
            if (view instanceof RecyclerView) {
                return RecyclerViewScrollUtils.getVerticalScrollOffset((RecyclerView)view);
            } else if (view instanceof FWMaterialPLAListView) {
                return ((FWMaterialPLAListView) view).getCurrScrollY();
            } else if (view instanceof BiBaseListView) {
                return ((BiBaseListView) view).getCurrScrollY();
            } else {
                Log.e("ViewSizeChanger", "can not getScrollY, view is " + view.getClass().getName());
                return view.getScrollY();
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // DOWN goes straight to the view so it can begin its own touch handling; a
                    // drag is recognised only on the first MOVE.
                    return view.onTouchEvent(event);
                case MotionEvent.ACTION_MOVE:
                    // A MOVE whose raw Y is 0 is passed to the view untouched, because 0 is also
                    // the marker for a drag not yet started.
                    if (event.getRawY() == 0) {
                        Log.e("ViewSizeChanger", "rawY:" + 0);
                        return view.onTouchEvent(event);
                    }

                    // On the first MOVE of a gesture, this records the start point, the list's
                    // scroll offset and the target height. Returning false lets the framework
                    // still deliver this event to the view's onTouchEvent.
                    if(startRawY == 0) {
                        startRawY = event.getRawY();
                        startScrollY = getViewScrollY(view);

                        recordInitialHeight();
                        return false;
                    }

                    int currRawY = (int) event.getRawY();
                    // deltaY is positive when the finger moves up. Starting at raw Y 800 and now
                    // at 650 gives 150, which grows the target by 150 pixels from its recorded
                    // height.
                    int deltaY = (int) (startRawY - currRawY);
                    int srcollY = getViewScrollY(view);

                    // If the list was already scrolled when the drag began, a downward drag
                    // scrolls the list instead of shrinking the target.
                    if (startScrollY > 0 && deltaY <= 0) {
                        return view.onTouchEvent(event);
                    }

                    adjustHeight(deltaY);

                    // If the list was scrolled, returning false lets it scroll along with the
                    // resize. Otherwise the event is consumed while the target can still grow, so
                    // the list stays put until the target reaches maxHeight.
                    return startScrollY > 0 ? false: canExpand();
                case MotionEvent.ACTION_UP :
                    // No MOVE recorded (startRawY still 0) means a tap, which has no direction.
                    if (event.getRawY() > 0 && startRawY != 0) {
                        int moveDistanceY = (int) (startRawY - event.getRawY());

                        // An upward release snaps the target fully open, wherever the list was
                        // scrolled. Drag state is cleared before the animation starts, and
                        // expandView's result is returned.
                        if (moveDistanceY > 0) {
                            if (canExpand()) {
                                startScrollY = 0;
                                startRawY = 0;
                                resetDragState();
                                return expandView();
                            }
                        } else if (moveDistanceY < 0) {
                            if (canCollapse()) {
                                // A downward release collapses the target only if the drag began
                                // with the list at its top; otherwise the height stays where the
                                // drag left it.
                                if (startScrollY <= 0) {
                                    startScrollY = 0;
                                    startRawY = 0;
                                    resetDragState();
                                    return collapseView();
                                }
                            }
                        }
                    }

                    // Any other release, including a tap or a release with no room left to move,
                    // clears the drag state and falls through to the view.
                    startScrollY = 0;
                    startRawY = 0;
                    resetDragState();

                    break;
            }

            // The remaining actions, and the UP fall-through, go to the view's own onTouchEvent,
            // whose result is returned.
            return view.onTouchEvent(event);
        }
    }


    /**
     * Replaces any existing touch listener on the view with a new ScrollTouchListener and records
     * the view under the tag. Registering the same view again overwrites its tag, and null for
     * either argument throws NullPointerException.
     */
    public void registerTouchView(View view, String strBelongTag) {
        if (strBelongTag == null || view == null ) throw new NullPointerException("belongTag or view can not be null!");

        touchTargets.put(view, strBelongTag);
        view.setOnTouchListener(new ScrollTouchListener());
    }

    /**
     * Removes every registered view whose tag equals the given one, and returns at once for a null
     * or unknown tag. Only the map entry is dropped: the views keep their ScrollTouchListener.
     */
    public void unregisterTag(String strBelongTag) {
        if (strBelongTag == null || !touchTargets.containsValue(strBelongTag)) return;

        Set<View> targets = touchTargets.keySet();
        for (View target: targets) {
            if (strBelongTag.equals(touchTargets.get(target))) {
                touchTargets.remove(target);
            }
        }
    }

    /**
     * 根据delta调整大小，delta>0,放大；delta<0,缩小
     */
    private boolean adjustHeight(int deltaY) {
        // The new height is initialHeight plus the drag distance, clamped to maxHeight when
        // growing and to minHeight when shrinking. For example, with initialHeight 600, maxHeight
        // 1000 and deltaY 500, the sum 1100 is clamped to 1000.
        int newAdjusted = initialHeight + deltaY;

        //防止越界
        if (deltaY > 0 && newAdjusted > maxHeight) {
            newAdjusted = maxHeight;
        }

        if (deltaY < 0 && newAdjusted < minHeight) {
            newAdjusted = minHeight;
        }

        // A layout is requested only when the clamped height differs from the current one, and the
        // boolean reports whether a change was made.
        if (targetView.getLayoutParams().height != newAdjusted) {
            targetView.getLayoutParams().height = newAdjusted;

            targetView.requestLayout();
            return true;
        }

        return false;
    }

    /**
     * 0:collapse and expand
     * 1:expand
     * 2:collapse
     */
    public int getState() {
        // The maxHeight test is checked first, so if minHeight equals maxHeight the state is
        // always 1.
        int currentHeight = targetView.getLayoutParams().height;

        if (currentHeight >= maxHeight) return 1;

        if (currentHeight <= minHeight) return 2;

        return 0;
    }
}
