/*
 * Guide overlay that filters touches while FaceSelectGuideMaskView walks through its steps. The
 * mask reports progress through onStep and onTouch. This layout keeps the current step and a flag,
 * and onTouchEvent uses them to decide whether to consume each event. In step 1, only a press
 * inside highlightRect advances: it asks the mask for step two and widens the rectangle. At step 4
 * the layout removes itself from its parent and hides the optional top mask view.
 */
package com.duowan.bi.doutu;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.duowan.bi.R;
import com.duowan.bi.utils.DensityUtils2;
import com.duowan.bi.utils.ScreenUtils;
import com.ixtebex.lang.utils.ThreadUtils;

public class FaceSelectGuideLayout extends RelativeLayout implements FaceSelectGuideMaskView.StepListener {
    /**
     * Tap target in pixels, converted from dp (81,15)-(151,68); widened to the full screen width
     * after the first tap.
     */
    private Rect highlightRect = new Rect(DensityUtils2.dpToPx(81), DensityUtils2.dpToPx(15),
            DensityUtils2.dpToPx(151), DensityUtils2.dpToPx(68));


    /**
     * Current guide step, starting at 1 and changed only through onStep.
     */
    private int step = 1;

    /**
     * Set by the mask through onTouch; in steps 2 and 3 a true value lets touches pass through
     * unconsumed.
     */
    private boolean touchBlocked = false;
    private View topMaskView;

    FaceSelectGuideMaskView maskView;

    private Runnable dismissTask;

    public FaceSelectGuideLayout(Context context) {
        this(context, null);
    }

    public FaceSelectGuideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceSelectGuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.face_select_fcuk_layout, this);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        maskView = (FaceSelectGuideMaskView) findViewById(R.id.mask_view);
        maskView.setStepListener(this);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThreadUtils.getMainHandler().removeCallbacks(dismissTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is hit-tested; for moves and ups, inArea stays false.
        boolean inArea = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            inArea = highlightRect.contains(x, y);
        }

        if (step == 1) {
            // a tap inside the highlighted area moves the mask on to the next step
            if (inArea) {
                int paddingLeft = DensityUtils2.dpToPx(15);
                int paddingTop = DensityUtils2.dpToPx(17);
                int scale = DensityUtils2.dpToPx(100);
                maskView.showStepTwo(new int[]{paddingLeft, paddingTop}, scale, DensityUtils2.dpToPx(35));
                highlightRect.set(0, DensityUtils2.dpToPx(15), ScreenUtils.getScreenWidth(), DensityUtils2.dpToPx(73));
                // Returning false leaves the press unconsumed so it reaches the views beneath;
                // step still reads 1 until the mask calls onStep.
                return false;
            } else {
                // Every other event in step 1 is consumed, blocking the screen below.
                return true;
            }
        } else if (step == 2 || step == 3) {
            return !touchBlocked;
        }
        return super.onTouchEvent(event);
    }

    public void setTopMaskLayout(View topMaskView) {
        this.topMaskView = topMaskView;
    }

    @Override
    public void onStep(int step) {
        // Step 4 ends the guide: the layout detaches itself, and topMaskView is hidden only when a
        // parent was found.
        this.step = step;
        if (step == 4) {
            ViewGroup parentView = (ViewGroup) this.getParent();
            if (parentView != null) {
                parentView.removeView(this);
                if (topMaskView != null) {
                    topMaskView.setVisibility(GONE);
                }
            }
        }
    }

    @Override
    public void onTouch(boolean isValid) {
        this.touchBlocked = isValid;

    }
}
