/*
 * Shows the current filter's name and a row of position dots, and turns horizontal swipes into
 * filter switching. onTouchEvent measures each drag from its down point and reports progress to
 * DoubleColorListener while moving. On release it uses speed and distance to choose between reset,
 * snap and nothing, and reports switches to StatisticHelperListener. With swiping disabled,
 * finished gestures go to SwipeFinishListener, and short taps go to the outside touch listener.
 */
package com.bi.minivideo.main.camera.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bi.basesdk.util.DisplayUtils;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.minivideo.main.R;
import com.yy.mobile.util.log.MLog;

/**
 * 滑动滤镜 view
 */

public class VideoFilterLayout extends FrameLayout {

    private Typeface typeface;
    private TextView filterNameView;
    private LinearLayout pointsContainer;
    /**
     * In pixels: a drag no longer than this counts as a tap.
     */
    private float minMoveDistance = 40;
    /**
     * Serves both as the velocity unit (1000 means pixels per second) and as the fling threshold,
     * so a fling is faster than 1000 px/s.
     */
    private int maxVelocity = 1000;

    private DoubleColorListener doubleColorListener;

    private StatisticHelperListener statisticListener;

    //默认可以滑动
    private boolean swipeEnabled = true;
    /**
     * Required whenever swipeEnabled is false, since release handling calls it without a null
     * check.
     */
    private SwipeFinishListener swipeListener;

    //当前position
    private int currentPosition = 0;

    /**
     * Set on ACTION_DOWN; currentX follows moves, and ACTION_UP measures from the last move, not
     * the release point.
     */
    private float startX, currentX;
    private float moveDistance;
    private float screenWidth;
    private float halfScreenWidth;
    private float progressRatio;
    private VelocityTracker velocityTracker;
    private GestureDetector gestureDetector;
    private View.OnTouchListener touchListener;

    public VideoFilterLayout(Context context) {
        super(context);
        initView(context);
    }

    public VideoFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        typeface = Typeface.createFromAsset(context.getAssets(), "DinPro-Condensed.otf");
        LayoutInflater.from(context).inflate(R.layout.filter_container, this);
        filterNameView = findViewById(R.id.filter_name_tv);
        pointsContainer = findViewById(R.id.filter_selector_points);
        screenWidth = DisplayUtils.getInstance().getScreenWidth();
        // A slow release must travel farther than this to count as a switch.
        halfScreenWidth = screenWidth / 2;
        // One tracker serves the view's lifetime, and every event is fed to it in onTouchEvent.
        velocityTracker = VelocityTracker.obtain();
        filterNameView.setTypeface(typeface);
    }

    public int getChildCounts() {
        return pointsContainer.getChildCount();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        velocityTracker.addMovement(event);
        // Recomputed after every event, so the value read on ACTION_UP covers motion up to the
        // release.
        velocityTracker.computeCurrentVelocity(maxVelocity);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                currentX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getX();
                // Example on a 1080 px screen: dragging from x 100 to 400 gives a distance of 300,
                // over 40, so progress 300/1080 ≈ 0.28 goes to onSwipeRight. Dragging left calls
                // onSwipeLeft. With swiping disabled nothing is reported during the move.
                moveDistance = Math.abs(currentX - startX);
                if (moveDistance > minMoveDistance) {
                    progressRatio = moveDistance / screenWidth;
                    if (currentX > startX) {
                        if (swipeEnabled && doubleColorListener != null) {
                            doubleColorListener.onSwipeRight(progressRatio);
                        }
                    } else {
                        if (swipeEnabled && doubleColorListener != null) {
                            doubleColorListener.onSwipeLeft(progressRatio);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                int currentVelocity = (int) Math.abs(velocityTracker.getXVelocity());
                MLog.debug("VideoFilterLayout", "VelocityTracker = " + currentVelocity);
                // Speed is checked before distance. Above 1000 px/s, with swiping on, onReset is
                // called and a switch is counted, however short the drag.
                if (currentVelocity > maxVelocity) {
                    if (!swipeEnabled) {
                        swipeListener.onSwipeFinished();
                    } else {
                        if (doubleColorListener != null)
                            doubleColorListener.onReset();
                        if (statisticListener != null)
                            statisticListener.onSwitched();
                    }
                } else {
                    moveDistance = Math.abs(currentX - startX);
                    // Slow releases are judged by distance. Past half the screen (540 px on a 1080
                    // px screen), onSnap gets true and a switch is counted. Past 40 px, onSnap
                    // gets false and nothing is counted.
                    if (moveDistance > halfScreenWidth) {
                        if (!swipeEnabled) {
                            swipeListener.onSwipeFinished();
                        } else {
                            if (doubleColorListener != null) {
                                doubleColorListener.onSnap(true);
                            }
                            if (statisticListener != null)
                                statisticListener.onSwitched();
                        }
                    } else if (moveDistance > minMoveDistance) {
                        if (!swipeEnabled) {
                            swipeListener.onSwipeFinished();
                        } else {
                            if (doubleColorListener != null)
                                doubleColorListener.onSnap(false);
                        }
                    } else {
                        //交给外部处理
                        if (touchListener != null)
                            touchListener.onTouch(this, event);
                    }

                }
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps later moves and the release coming to
        // this view.
        return true;
    }

    public void setDoubleColorListener(DoubleColorListener doubleColorListener) {
        this.doubleColorListener = doubleColorListener;
    }

    /**
     * Resets every dot to the plain shape, then highlights the one at position; an index with no
     * dot leaves all of them plain.
     */
    public void setPosition(int position) {
        MLog.debug("VideoFilterLayout", "setPosition position=" + position);
        this.currentPosition = position;
        for (int i = 0; i < pointsContainer.getChildCount(); i++) {
            pointsContainer.getChildAt(i).setBackgroundResource(R.drawable.filter_point_shape);
        }
        if (pointsContainer.getChildAt(position) != null) {
            MLog.debug("VideoFilterLayout", "has point position = " + position);
            pointsContainer.getChildAt(position).setBackgroundResource(R.drawable.filter_point_shape_selected);
        }
    }

    public void setStatisticHelperListener(StatisticHelperListener statisticListener) {
        this.statisticListener = statisticListener;
    }

    public void setText(String text) {
        filterNameView.setText(text);
    }

    public void setVideoFilterTouchGestureDetector(GestureDetector gestureDetector) {
        // A null argument is ignored, so an installed detector can't be removed this way; the
        // touch listener setter works the same.
        if (gestureDetector != null) this.gestureDetector = gestureDetector;
    }

    public void setVideoFilterTouchListener(OnTouchListener onTouchListener) {
        if (onTouchListener != null) touchListener = onTouchListener;
    }

    /**
     * Hides with INVISIBLE, so the name and dots keep their space in the layout.
     */
    public void setVisible(boolean visible) {
        filterNameView.setVisibility(visible ? VISIBLE : INVISIBLE);
        pointsContainer.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setSwipeConfig(boolean canSwipe, SwipeFinishListener swipeListener) {
        this.swipeEnabled = canSwipe;
        this.swipeListener = swipeListener;
    }

    public void addPointView() {
        View pointView = new View(getContext());
        pointView.setBackgroundResource(R.drawable.filter_point_shape);
        pointsContainer.addView(pointView);
        // Params are read after addView, which gives the child default LinearLayout params, so the
        // cast and edits work.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pointView.getLayoutParams();
        layoutParams.width = (int) ScreenUtils.dp2px(3f, getContext());
        layoutParams.height = (int) ScreenUtils.dp2px(3f, getContext());
        layoutParams.setMarginStart((int) ScreenUtils.dp2px(6f, getContext()));
        pointView.setLayoutParams(layoutParams);
        // Reapplies the selection so a dot added at the current index is highlighted.
        setPosition(currentPosition);
    }

    /**
     * Receives swipe progress while dragging and the outcome of the release; onSnap's flag is true
     * only for a slow release past half the screen.
     */
    public interface DoubleColorListener {

        void onSnap(boolean isSwipeAble);

        void onReset();

        void onSwipeRight(float percent);

        void onSwipeLeft(float percent);
    }

    public interface StatisticHelperListener {

        void onSwitched();

    }

    public interface SwipeFinishListener {
        void onSwipeFinished();
    }
}
