/*
 * Turns touches on this layout into single-tap, double-tap and long-press callbacks, and plays a
 * floating like icon at the finger on each double tap. onTouchEvent records down times in a
 * two-slot history and posts delayed messages to a main-looper TapHandler: message 1 fires the
 * long press and message 0 the single tap. Later touch events remove those messages before they
 * fire. The static animator factories build the icon's timeline, and an end listener removes the
 * icon again.
 */
package com.bi.minivideo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bi.minivideo.main.R;
import com.yy.mobile.util.DimenConverter;

import java.util.Random;

public class LikeAnimator extends RelativeLayout {

    private final static int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private final static int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    private Context context;
    private GestureListener listener;
    /**
     * Squared so the move check can compare squared distances without a square root.
     */
    private int touchSlopSquared;
    private int touchSlop;
    private int iconSize;
    /**
     * Tilt angles in degrees; a double tap picks one at random for the icon.
     */
    float[] rotationAngles = {-30, -20, 0, 20, 30};
    /**
     * Uptime of the previous and latest ACTION_DOWN, oldest first. Zero means no tap yet.
     */
    private Long[] tapTimes = new Long[]{0l, 0l};
    /**
     * True from a down until movement passes the slop, an up or another event cancels the pending
     * long press.
     */
    private boolean pressed = false;
    private Handler handler;

    private float downX;
    private float downY;

    public LikeAnimator(Context context) {
        super(context);
        init(context);
    }

    public LikeAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        iconSize = DimenConverter.dip2px(context, 120);
        // Delayed tap and long-press messages run on the main thread, where the listener callbacks
        // are made.
        handler = new TapHandler(Looper.getMainLooper());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchSlopSquared = touchSlop * touchSlop;
    }

    public LikeAnimator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // When a pointer lifts, its coordinates are left out of the focal point.
        final boolean pointerUp =
                (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
        final int skipIndex = pointerUp ? ev.getActionIndex() : -1;

        // Determine focal point
        float sumX = 0, sumY = 0;
        final int count = ev.getPointerCount();
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) continue;
            sumX += ev.getX(i);
            sumY += ev.getY(i);
        }
        // Divides only by the pointers that were summed. With three pointers and one lifting, the
        // average is over two.
        final int div = pointerUp ? count - 1 : count;
        final float focusX = sumX / div;
        final float focusY = sumY / div;

        // Matches the unmasked action, so pointer-down and pointer-up events fall to the default
        // branch and cancel the pending long press.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = focusX;
                downY = focusY;
                // A new down replaces any pending single tap or long press. This is how the second
                // tap of a double tap cancels the single tap queued by the first.
                handler.removeMessages(0);
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, longPressTimeout);
                pressed = true;
                // Shifts the history left and stores this down as the newest. If the previous down
                // came within doubleTapTimeout, this down counts as a double tap.
                System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
                tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
                if (tapTimes[0] >= (SystemClock.uptimeMillis() - doubleTapTimeout)) {
                    ImageView iconImg = new ImageView(context);
                    LayoutParams params = new LayoutParams(iconSize, iconSize);
                    // Centres the icon on the touch x and puts its bottom edge at the touch y.
                    // With an iconSize of 360 px and a tap at (500, 800), the margins are 320 and
                    // 440.
                    params.leftMargin = (int) ev.getX() - iconSize / 2;
                    params.topMargin = (int) ev.getY() - iconSize;
                    iconImg.setImageDrawable(getResources().getDrawable(R.drawable.home_ico_like_big));
                    iconImg.setLayoutParams(params);
                    addView(iconImg);

                    AnimatorSet animatorSet = new AnimatorSet();
                    // All parts start together and stagger by their delays. The icon fades and
                    // scales in from 1.5 to 0.9 in the first 100 ms, settles to 1.0 between 150
                    // and 200 ms, then rises three icon heights and doubles in size from 400 to
                    // 1200 ms while fading out from 400 to 700 ms.
                    animatorSet.play(createScaleAnimator(iconImg, "scaleX", 1.5f, 0.9f, 100, 0))
                            .with(createScaleAnimator(iconImg, "scaleY", 1.5f, 0.9f, 100, 0))
                            .with(createRotationAnimator(iconImg, 0l, 0L, new float[]{rotationAngles[new Random().nextInt(4)]}))
                            .with(createAlphaAnimator(iconImg, 0.0f, 1.0f, 100, 0))
                            .with(createScaleAnimator(iconImg, "scaleX", 0.9f, 1.0f, 50, 150))
                            .with(createScaleAnimator(iconImg, "scaleY", 0.9f, 1.0f, 50, 150))
                            .with(createTranslationAnimator(iconImg, 0, -iconSize * 3, 800, 400))
                            .with(createAlphaAnimator(iconImg, 1.0f, 0.0f, 300, 400))
                            .with(createScaleAnimator(iconImg, "scaleX", 1.0f, 2.0f, 700, 400))
                            .with(createScaleAnimator(iconImg, "scaleY", 1.0f, 2.0f, 700, 400));

                    animatorSet.start();
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Removes the finished icon so repeated double taps do not pile up
                            // children.
                            LikeAnimator.this.removeViewInLayout(iconImg);
                        }
                    });
                    if (listener != null) {
                        listener.onDoubleTap();
                        return true;
                    }
                } else {
                    // Returning true only when a listener is set keeps the rest of this gesture
                    // coming to this view. Without a listener the event goes to the superclass.
                    return listener != null;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                downX = focusX;
                downY = focusY;
                // A short press that is not the second tap of a double tap schedules a single tap
                if (SystemClock.uptimeMillis() - tapTimes[tapTimes.length - 1] < longPressTimeout) {
                    // Queues a single tap only when the previous down was more than
                    // doubleTapTimeout before this one. The delay leaves room for a second down to
                    // cancel it.
                    if (tapTimes[0] < (tapTimes[tapTimes.length - 1] - doubleTapTimeout)) {
                        handler.sendEmptyMessageDelayed(0, doubleTapTimeout);
                    }
                }
                cancelPendingLongPress();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (pressed) {
                    final int deltaX = (int) (focusX - downX);
                    final int deltaY = (int) (focusY - downY);
                    int distance = (deltaX * deltaX) + (deltaY * deltaY);
                    // Movement past the touch slop turns the press into a drag, so neither a tap
                    // nor a long press fires.
                    if (distance > touchSlopSquared) {
                        handler.removeMessages(0);
                        handler.removeMessages(1);
                        pressed = false;
                    }
                }
                break;
            }
            default:
                cancelPendingLongPress();
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    private class TapHandler extends Handler {
        TapHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (listener != null) {
                        listener.onSingleTap();
                    }
                    break;
                case 1:
                    if (listener != null) {
                        // Takes focus before reporting the long press.
                        LikeAnimator.this.requestFocusFromTouch();
                        LikeAnimator.this.requestFocus();
                        listener.onLongPress();
                    }
                    break;
            }
        }

    }

    public interface GestureListener {
        boolean onLongPress();
        boolean onSingleTap();
        void onDoubleTap();
    }

    /**
     * Removes only the long-press message, so a single tap already queued by ACTION_UP survives.
     */
    private void cancelPendingLongPress() {
        if (pressed) {
            pressed = false;
            handler.removeMessages(1);
        }
    }

    /**
     * Animates translationY linearly from startSpeed to offset after the delay. The first argument
     * is a start position despite its name.
     */
    public static ObjectAnimator createTranslationAnimator(View target, float startSpeed, float offset, long during, long delay) {
        ObjectAnimator transYAnimator = ObjectAnimator.ofFloat(target, "translationY", startSpeed, offset);
        transYAnimator.setInterpolator(new LinearInterpolator());
        transYAnimator.setStartDelay(delay);
        transYAnimator.setDuration(during);
        return transYAnimator;
    }

    /**
     * The property is passed in, so one factory serves both scaleX and scaleY.
     */
    public static ObjectAnimator createScaleAnimator(View target, String property, float beginScale, float endScale, long during, long delay) {
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(target, property, beginScale, endScale);
        scaleAnimator.setInterpolator(new LinearInterpolator());
        scaleAnimator.setStartDelay(delay);
        scaleAnimator.setDuration(during);
        return scaleAnimator;
    }

    public static ObjectAnimator createAlphaAnimator(View target, float beginAlpha, float endAlpha, long during, long delay) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(target, "alpha", beginAlpha, endAlpha);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setStartDelay(delay);
        alphaAnimator.setDuration(during);
        return alphaAnimator;
    }

    /**
     * With a single value, the animator runs from the view's current rotation to that value. The
     * double tap passes a zero duration, so the tilt is applied at once.
     */
    public static ObjectAnimator createRotationAnimator(View target, long during, long delay, float... values) {
        ObjectAnimator iconRotater = ObjectAnimator.ofFloat(target, "rotation", values);
        iconRotater.setDuration(during);
        iconRotater.setStartDelay(delay);
        iconRotater.setInterpolator(LikeInterpolator.instance);
        return iconRotater;
    }
}
