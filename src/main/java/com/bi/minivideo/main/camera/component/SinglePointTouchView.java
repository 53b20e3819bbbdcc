/*
 * Provides a full overlay that takes every touch in its subtree, turns each touch point into
 * normalized coordinates and reports them through PositionCallback. x runs from -1 at the left
 * edge to 1 at the right, and y from 1 at the top to -1 at the bottom. On down and move it also
 * moves a center dot under the finger, kept inside the view's bounds. showNotice shows a finger
 * hint that hides after 3 seconds or on the first touch.
 */
package com.bi.minivideo.main.camera.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bi.basesdk.util.NumberParser;
import com.bi.minivideo.main.R;

/**
 * @Description: 单点组件
 */
public class SinglePointTouchView extends RelativeLayout {

    private PositionCallback positionCallback;
    private ImageView centerPointView;
    private ImageView fingerNotice;
    private TextView fingerText;

    public interface PositionCallback {
        void onPosition(float x, float y);
    }

    public SinglePointTouchView(Context context) {
        super(context);
        init(context);
    }

    public SinglePointTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SinglePointTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        RelativeLayout.inflate(context, R.layout.lua_single_touch_view_layout, this);

        centerPointView = findViewById(R.id.center_point_view);
        fingerNotice = findViewById(R.id.finger_notice);
        fingerText = findViewById(R.id.finger_text);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepting keeps inflated children from getting touches, so every event reaches
        // onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch hides the hint at once.
        fingerNotice.setVisibility(View.INVISIBLE);
        fingerText.setVisibility(View.INVISIBLE);
        // These values are not clamped and are reported for every action, including UP and CANCEL.
        float x = toNormalizedX(event.getX(), getMeasuredWidth());
        float y = toNormalizedY(event.getY(), getMeasuredHeight());
        float showX = Math.min(Math.max(event.getX(), 0), getMeasuredWidth());
        float showY = Math.min(Math.max(event.getY(), 0), getMeasuredHeight());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Subtracting half the dot's size centers it on the finger.
                centerPointView.setX(showX - centerPointView.getMeasuredWidth() / 2);
                centerPointView.setY(showY - centerPointView.getMeasuredHeight() / 2);
                break;
        }

        if (null != positionCallback) {
            positionCallback.onPosition(x, y);
        }
        return true;
    }

    /**
     * 换算为UV坐标系
     */
    private float toNormalizedX(float px, float width) {
        // With width 1080, px 0 gives -1, 540 gives 0 and 1080 gives 1; a width of 0 gives an
        // infinite or NaN float, not an exception.
        return (px * 2.0f / width) - 1.0f;
    }

    private float toNormalizedY(float py, float height) {
        // Flipped so that up is positive: with height 1920, py 0 gives 1, 960 gives 0 and 1920
        // gives -1.
        return 1.0f - (py * 2.0f / height);
    }

    public void setOnPositionCallback(PositionCallback positionCallback) {
        this.positionCallback = positionCallback;
    }

    public void showNotice(String message) {
        fingerNotice.setVisibility(View.VISIBLE);
        // An empty message shows only the finger image.
        if (!NumberParser.isEmpty(message)) {
            fingerText.setText(message);
            fingerText.setVisibility(View.VISIBLE);
        }
        // Removing the pending task first makes each call restart the 3-second timer, so an
        // earlier call cannot hide the hint early.
        fingerNotice.removeCallbacks(hideNoticeTask);
        fingerNotice.postDelayed(hideNoticeTask, 3000L);
    }

    private Runnable hideNoticeTask = new Runnable() {
        @Override
        public void run() {
            fingerNotice.setVisibility(View.INVISIBLE);
            fingerText.setVisibility(View.INVISIBLE);
        }
    };

}
