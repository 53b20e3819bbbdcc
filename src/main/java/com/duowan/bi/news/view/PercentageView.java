/*
 * A text view that slowly turns a RotateDrawable background while it is visible. setBackground
 * records the drawable when it is a RotateDrawable. setVisibility starts or stops a self-reposting
 * Runnable that raises the drawable's level every 250 ms.
 */
package com.duowan.bi.news.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 百分比View
 */
public class PercentageView extends TextView {

    private Runnable updateTask;
    private boolean running;
    private int level;
    private RotateDrawable rotateDrawable;

    public PercentageView(Context context) {
        this(context, null);
    }

    public PercentageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        running = false;
        level = 0;

        updateTask = new Runnable() {
            @Override
            public void run() {
                // Checking running here ends a run that was already queued when stopUpdating was
                // called.
                if (running) {
                    rotateDrawable.setLevel(level);
                    // The level rises by 2 per tick, 8 per second; a RotateDrawable maps levels 0
                    // to 10000 across its rotation range, so a full sweep takes 1250 s.
                    level += 2;
                    postDelayed(this, 250);
                }
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        // Any other drawable leaves an earlier RotateDrawable reference in place.
        if (background instanceof RotateDrawable) {
            rotateDrawable = (RotateDrawable)background;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            startUpdating();
        } else {
            stopUpdating();
        }
    }

    private void startUpdating() {
        // Without a RotateDrawable, becoming visible starts nothing.
        if (rotateDrawable != null) {
            running = true;
            // Each start resets the rotation to level 0.
            level = 0;
            post(updateTask);
        }
    }

    private void stopUpdating() {
        removeCallbacks(updateTask);
        running = false;
    }
}
