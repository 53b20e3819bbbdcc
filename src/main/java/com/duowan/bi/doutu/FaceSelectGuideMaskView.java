/*
 * Runs a three-stage touch guide drawn over the screen as a translucent mask. Each show method
 * loads its stage's bitmap, drops the earlier stages' bitmaps, sets the hit rectangle and draw
 * position, then invalidates so onDraw paints the icon. onTouchEvent checks each finger-down
 * against that rectangle and calls the next stage's show method. After stage three the view hides
 * itself. Progress goes to the optional StepListener as stage numbers 1–4 through onStep, plus a
 * hit-or-miss flag for every down in stages 1–3.
 */
package com.duowan.bi.doutu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.duowan.bi.R;
import com.duowan.bi.utils.DensityUtils2;
import com.dralavo.commonutil.util.LogUtil;

public class FaceSelectGuideMaskView extends FrameLayout {

    private StepListener stepListener;
    private int drawX = 0;
    private int drawY = 0;
    private int downX;
    private int downY;
    /**
     * Current stage: 0 before any show method, then 1–3. onTouchEvent reads it to pick the next
     * stage, and onDraw reads it to pick the bitmap.
     */
    private int step = 0;
    private Bitmap stepOneIcon;
    private Bitmap stepTwoIcon;
    private Bitmap stepThreeIcon;
    /**
     * 2 makes onDraw fill a translucent rectangle. Any other value, which drawStepIcon sets to 3,
     * makes it draw the current stage's bitmap.
     */
    private int overlayState = 3;

    private final Paint bitmapPaint;
    private final Paint overlayPaint;
    /**
     * Touch target in this view's own coordinates; a finger-down inside it advances the guide.
     */
    private Rect highlightRect;
    /**
     * Reused buffer for getLocationOnScreen, so no array is allocated on each stage change.
     */
    private int[] screenLocation;

    public FaceSelectGuideMaskView(Context context) {
        this(context, null);
    }

    public FaceSelectGuideMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceSelectGuideMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DensityUtils2.dpToPx(25.0F);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightRect = new Rect();
        screenLocation = new int[2];
        // The view draws with a software layer, and the same translucent black used by the dim
        // overlay sits behind everything. setWillNotDraw(false) is required because a FrameLayout
        // otherwise skips onDraw, and no icon would ever appear.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(Color.parseColor("#50000000"));
        setWillNotDraw(false);
    }

    public void showStepOne(int[] location, int width, int height) {
        if (stepOneIcon == null) {
            stepOneIcon = BitmapFactory.decodeResource(getResources(), R.drawable.face_mask_step_one_icon);
        }

        // Centres the icon horizontally over the target. For example, location[0]=100, width=200
        // and an icon 60 px wide give cx = 100 + 100 − 30 = 170. The icon is pinned to y = 0.
        int cx = location[0] + (width >> 1) - (stepOneIcon.getWidth() >> 1);
        int cy = 0;
        drawStepIcon(1, cx, cy, cx + stepOneIcon.getWidth(), cy + height);
        notifyStep(1);
    }

    // Step two at a fixed position given in dp, shifted by this view's screen offset
    public void showStepTwoFixed(int topCenterX, int topCenterY, int railWidth, int drawableHeight) {
        stepOneIcon = null;
        if (stepTwoIcon == null) {
            stepTwoIcon = BitmapFactory.decodeResource(getResources(), R.drawable.face_mask_step_two_icon);
        }
        getLocationOnScreen(screenLocation);
        int iconX = DensityUtils2.dpToPx(15.333F);
        // Subtracting screenLocation[1] turns a screen-space dp position into view-local pixels.
        // The icon top sits 35 dp below the highlight's top edge.
        int iconY = DensityUtils2.dpToPx(383.666F) - screenLocation[1] + DensityUtils2.dpToPx(135f - 100f);
        int cx = iconX + DensityUtils2.dpToPx(100);
        int cy = iconY + stepTwoIcon.getHeight();
        // The highlight spans 100 dp wide and 70 dp tall, from dp(383.666) − screen offset down to
        // iconY + 35 dp. The icon therefore overlaps its lower half.
        highlightRect.set(iconX, DensityUtils2.dpToPx(383.666F) - screenLocation[1], cx, iconY + DensityUtils2.dpToPx(135f - 100f));
        dimOverlay();
        drawStepIcon(2, iconX, iconY, cx, cy);
        notifyStep(2);
    }

    public void showStepTwo(int[] location, int width, int height) {
        stepOneIcon = null;
        if (stepTwoIcon == null) {
            stepTwoIcon = BitmapFactory.decodeResource(getResources(), R.drawable.face_mask_step_two_icon);
        }
        getLocationOnScreen(screenLocation);
        // The highlight is exactly the caller's target box. The icon is centred under it, with its
        // top at the box's bottom edge.
        int cx = location[0] + (width >> 1) - (stepTwoIcon.getWidth() >> 1);
        int cy = location[1] + height;
        highlightRect.set(location[0], location[1], location[0] + width, location[1] + height);
        dimOverlay();
        drawStepIcon(2, cx, cy, cx + width, cy + height);
        notifyStep(2);
    }

    public void showStepThree(int iconCenterX, int iconCenterY, int railWidth, int drawableHeight) {
        stepOneIcon = null;
        stepTwoIcon = null;
        if (stepThreeIcon == null) {
            stepThreeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.face_mask_step_three_icon);
        }
        getLocationOnScreen(screenLocation);
        // The target is a square of side dp(77.33) placed at (dp(15.33), dp(51)), and the icon is
        // drawn directly beneath it. The caller's arguments play no part in the position.
        int[] iconCenter = new int[]{DensityUtils2.dpToPx(15.33F), DensityUtils2.dpToPx(615 - 564f)};
        int iconDiameter = DensityUtils2.dpToPx(77.33F);
        int cy = iconCenter[1] + iconDiameter;
        highlightRect.set(iconCenter[0], iconCenter[1], iconCenter[0] + iconDiameter, iconCenter[1] + iconDiameter);
        dimOverlay();
        drawStepIcon(3, iconCenter[0], cy, iconCenter[0] + iconDiameter, cy + iconDiameter);
        notifyStep(3);
    }

    private void notifyStep(int step) {
        if (stepListener != null) {
            stepListener.onStep(step);
        }
    }

    private void drawStepIcon(int step, int x, int y, int cx, int cy) {
        // Stores the icon's top-left corner and the stage, then forces the bitmap mode so the next
        // onDraw paints the icon.
        overlayState = 3;
        drawX = x;
        drawY = y;
        this.step = step;
        invalidate();
    }

    public void dimOverlay() {
        // Switches onDraw to the full-view translucent fill and schedules a redraw.
        overlayState = 2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (overlayState == 2) {
            overlayPaint.setStyle(Paint.Style.FILL);
            overlayPaint.setColor(Color.parseColor("#50000000"));
            canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);
        } else {
            // Only stage one needs the null guard, because stages two and three set stepOneIcon to
            // null before they draw.
            if (step == 1 && stepOneIcon != null) {
                canvas.drawBitmap(stepOneIcon, drawX, drawY, bitmapPaint);
            } else if (step == 2) {
                canvas.drawBitmap(stepTwoIcon, drawX, drawY, bitmapPaint);
            } else if (step == 3) {
                canvas.drawBitmap(stepThreeIcon, drawX, drawY, bitmapPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        boolean consumed = false;
        // Only finger-down drives the guide; moves and ups go straight to the default handling
        // below.
        if (action == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
            LogUtil.logDebugWithTag("whs", "mDownX = " + downX + ", mDownY = " + downY);
            LogUtil.logDebugWithTag("whs", "contains = " + highlightRect.contains(downX, downY));
            if (step == 1) {
                if (highlightRect.contains(downX, downY)) {
                    // A hit in stage one is the only case marked consumed, so this touch skips
                    // super.onTouchEvent.
                    showStepTwoFixed(0, 0, 0, 0);
                    consumed = true;
                    if (stepListener != null) {
                        stepListener.onTouch(true);
                    }
                } else {
                    if (stepListener != null) {
                        stepListener.onTouch(false);
                    }
                }
            } else if (step == 2) {
                if (highlightRect.contains(downX, downY)) {
                    showStepThree(0, 0, 0, 0);
                    if (stepListener != null) {
                        stepListener.onTouch(true);
                    }
                } else {
                    if (stepListener != null) {
                        stepListener.onTouch(false);
                    }
                }
            } else if (step == 3) {
                if (highlightRect.contains(downX, downY)) {
                    // Finishing stage three hides the view and reports stage 4. step stays 3, so a
                    // later down while the view is visible again would re-run this branch.
                    dimOverlay();
                    setVisibility(GONE);
                    notifyStep(4);
                    if (stepListener != null) {
                        stepListener.onTouch(true);
                    }
                } else {
                    if (stepListener != null) {
                        stepListener.onTouch(false);
                    }
                }
            }
        }
        // Unless consumed above, the result is whatever FrameLayout's default handling returns for
        // this event.
        if (!consumed) {
            if (!super.onTouchEvent(event)) {
                return false;
            }
        }
        return true;
    }

    public void setStepListener(StepListener stepListener) {
        this.stepListener = stepListener;
    }

    /**
     * onStep receives 1–4 as stages begin or the guide ends. onTouch reports whether each
     * finger-down in stages 1–3 landed on the highlight.
     */
    public interface StepListener {
        void onStep(int step);

        void onTouch(boolean isHitTarget);
    }
}
