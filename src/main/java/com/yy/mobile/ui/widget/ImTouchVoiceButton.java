/*
 * Turns touches on a voice button image into a hold-to-talk gesture. A touch that starts inside
 * the image's on-screen bounds is a press. Sliding out and back in is reported once per crossing,
 * and lifting reports whether the finger ended inside. onTouchEvent keeps the gesture in the mEver
 * flags and calls the outer listener first, then the inner one, which swaps the button image and
 * starts or stops the wave animation. Downs within 500 ms of the last recorded down or lift are
 * ignored, and foreceUp or moveOut can end a press from outside.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yy.mobile.framework.R;

public class ImTouchVoiceButton extends RelativeLayout {
    public static final String TAG = "ImTouchVoiceButton";
    /**
     * Reused for the image's global visible bounds so that touch events do not allocate a new
     * rect.
     */
    private Rect mImageRect = new Rect();
    private ImageView mImage;
    private ImageView mWave;
    /**
     * mEverDown marks an accepted press. While it lasts, mEverInside and mEverOutside record which
     * side of the image the finger is on, and only one of them is set at a time.
     */
    private boolean mEverDown;
    private boolean mEverInside;
    private boolean mEverOutside;
    private float mDownX;
    private float mDownY;
    private TouchVoiceListener mListener; // 对外的监听器
    public Runnable runnable = new Runnable()
    {
        @Override
        public void run() {
            if (ImTouchVoiceButton.this.mListener != null)
                ImTouchVoiceButton.this.mListener.onPressDown();
            mInternalListener.onPressDown();
        }
    };
    private boolean shouldHandle = true;
    /**
     * Elapsed real time of the last accepted down, outside down or lift, used by the 500 ms guard.
     */
    private long lastDownTime = 0;
    /**
     * Set by foreceUp. While true, onTouchEvent rejects events until an up or cancel clears it.
     */
    private boolean forceUp = false;

    // 内部监听器, 内部逻辑都通过内部监听器实现
    private TouchVoiceListener mInternalListener = new TouchVoiceListener() {
        @Override
        public void onPressDown() {
            mWave.setVisibility(View.VISIBLE);
            if (mWave.getDrawable() instanceof AnimationDrawable)
                ((AnimationDrawable) mWave.getDrawable()).start();
        }

        @Override
        public void onMoveOut() {
            mImage.setImageResource(R.drawable.touch_voice_btn_pressed);
        }

        @Override
        public void onMoveIn() {
            mImage.setImageResource(R.drawable.touch_voice_btn_unpressed);
        }

        @Override
        public void onLossen(boolean isSend) {
            if (mWave.getDrawable() instanceof AnimationDrawable)
                ((AnimationDrawable) mWave.getDrawable()).stop();
            mWave.setVisibility(View.GONE);
            mImage.setImageResource(R.drawable.touch_voice_btn_unpressed);
        }
    };

    public ImTouchVoiceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ImTouchVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImTouchVoiceButton(Context context) {
        super(context);
        init();
    }

    // 强制终止
    public void foreceUp() {
        // Ignoring the rest of the gesture keeps its later up from reporting a second release.
        // Only the inner listener is told, with isSend true, so the outer listener hears nothing
        // here.
        forceUp = true;
        mDownX = 0;
        mDownY = 0;
        mEverDown = false;
        mEverOutside = false;
        mEverInside = false;
        mInternalListener.onLossen(true);
    }

    public void moveOut() {
        // Clearing mEverDown makes the following up or cancel skip both listeners; only the button
        // visuals are reset now.
        mEverDown = false;
        mInternalListener.onLossen(false);
    }

    private void init() {
        // The layout is attached to this view, so the two image views can only be looked up after
        // inflation.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_touch_voice, this, true);
        mImage = (ImageView) findViewById(R.id.voice_btn);
        mWave = (ImageView) findViewById(R.id.sound_wave);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (forceUp) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                forceUp = false;
            }
            // Returning false also means a down arriving in this state is not taken by this view.
            return false;

        }
        float x = event.getRawX();
        float y = event.getRawY();
        // The image bounds are measured on every touch event in screen coordinates, which is why
        // the raw x and y are used, so a button that moves or is resized is tested at its new place.
        mImage.getGlobalVisibleRect(mImageRect);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                long nowTime = SystemClock.elapsedRealtime();
                if (mImageRect.contains((int) x, (int) y)) {
                    // A down 300 ms after the previous lift is ignored and leaves mEverDown false,
                    // so its up calls nothing. At 600 ms it starts a press.
                    if (nowTime - lastDownTime > 500) {
                        lastDownTime = nowTime;
                        if (mListener != null)
                            mListener.onPressDown();
                        mInternalListener.onPressDown();
                        mEverDown = true;
                        mEverInside = true;
                    }
                } else {

                    // A down outside the image never starts a press, but it still restarts the 500
                    // ms window once that window has passed.
                    if (nowTime - lastDownTime > 500) {
                        lastDownTime = nowTime;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                mDownX = 0;
                mDownY = 0;
                // Stamping the lift time makes the next press wait 500 ms from release.
                lastDownTime = SystemClock.elapsedRealtime();
                // isSend is true only if the finger was inside the image when lifted. Sliding out
                // and then back in gives true.
                if (mEverDown) {
                    if (mListener != null)
                        mListener.onLossen(mEverInside);

                    mInternalListener.onLossen(mEverInside);
                }
                mEverDown = false;
                mEverOutside = false;
                mEverInside = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The flags make each crossing fire once: further moves outside do nothing until
                // the finger returns. The move-in branch needs mEverOutside, which only a move-out
                // during a press sets.
                if (!mEverOutside && mEverDown && !mImageRect.contains((int) x, (int) y)) {
                    mEverOutside = true;
                    mEverInside = false;
                    if (mListener != null)
                        mListener.onMoveOut();
                    mInternalListener.onMoveOut();
                } else if (mImageRect.contains((int) x, (int) y) && mEverOutside && !mEverInside) {
                    mEverOutside = false;
                    mEverInside = true;
                    if (mListener != null)
                        mListener.onMoveIn();
                    mInternalListener.onMoveIn();
                }
                break;
            // Cancel ends an active press without a send and then clears state.
            case MotionEvent.ACTION_CANCEL:
                mDownX = 0;
                mDownY = 0;
                if (mEverDown) {
                    if (mListener != null)
                        mListener.onLossen(false);

                    mInternalListener.onLossen(false);
                }
                mEverDown = false;
                mEverOutside = false;
                mEverInside = false;
                lastDownTime = SystemClock.elapsedRealtime();
                break;
        }
        // Every event outside the forceUp state is consumed, so the view keeps receiving the
        // gesture even when the down fell outside the image.
        return true;
    }

    public void setListener(TouchVoiceListener listener) {
        mListener = listener;
    }

    /**
     * Callbacks come in gesture order: onPressDown, any number of onMoveOut and onMoveIn, then
     * onLossen, unless foreceUp or moveOut ended the press.
     */
    public interface TouchVoiceListener {
        public void onLossen(boolean isSend);

        public void onMoveOut();

        public void onMoveIn();

        public void onPressDown();
    }

}
