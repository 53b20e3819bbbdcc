/*
 * Two-option toggle between a click mode and a long-press mode for the capture button, inflated
 * from switch_capture_layout. A mode change comes from touching the inactive option or from a
 * horizontal swipe over the layout. Either path sets clickModel, slides both option views by
 * moveDistance with a short ValueAnimator, and notifies the ClickModelListener. updateCaptureState
 * then highlights the chosen option, dims the other and stores the mode in CommonPref. clickModel
 * must first be set through setClickModel, since every switch checks the current mode before
 * acting.
 */
package com.bi.minivideo.main.camera.record.capturebutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bi.minivideo.main.R;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

public class SwitchCaptureLayout extends RelativeLayout {

    private static final String CAMERA_UI_TAG = "SwitchCaptureBtn";

    private RelativeLayout clickModelView;
    private RelativeLayout longPressModelView;
    private ImageView clickPointView;
    private ImageView longPressPointView;
    private TextView clickTextView;
    private TextView longPressTextView;

    private float downX;
    private float upX;
    /**
     * Horizontal offset both option views slide by; it starts as the click option's left margin
     * plus 55dp and is replaced on every layout pass by the measured width plus that margin.
     */
    private int moveDistance;
    /**
     * Platform scaled touch slop in pixels; a swipe must cover more than this horizontally to
     * switch modes.
     */
    private int touchSlop;
    private ClickModelListener choiceModelListener;
    /**
     * Current mode; it stays null until setClickModel is called, and while it is null no tap or
     * swipe changes anything.
     */
    private ClickModel clickModel;

    public SwitchCaptureLayout(Context context) {
        this(context, null);
    }

    public SwitchCaptureLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Recomputes moveDistance from the real width once measured, e.g. a 150px option with a 20px
     * left margin gives 170.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LayoutParams params = (LayoutParams) clickModelView.getLayoutParams();
        moveDistance = clickModelView.getWidth() + params.leftMargin;
    }

    public SwitchCaptureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the inflated views to this layout, so initViews can look them up from the
        // returned root.
        View view = inflater.inflate(R.layout.switch_capture_layout, this, true);
        initViews(view);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    private void initViews(View view) {
        clickModelView = (RelativeLayout) view.findViewById(R.id.click_capture_model);
        longPressModelView = (RelativeLayout) view.findViewById(R.id.long_press_capture_model);
        clickPointView = (ImageView) view.findViewById(R.id.click_capture_point);
        longPressPointView = (ImageView) view.findViewById(R.id.long_press_capture_point);
        clickTextView = (TextView) clickModelView.findViewById(R.id.click_capture_tv);
        longPressTextView = (TextView) longPressModelView.findViewById(R.id.long_press_capture_tv);

        LayoutParams clickModelParams = (LayoutParams) clickModelView.getLayoutParams();
        // Provisional distance for animations started before the first layout; onLayout overwrites
        // it.
        moveDistance = (int) (clickModelParams.leftMargin + ResolutionUtils.convertDpToPixel(55, getContext()));

        // A touch on the click option only acts on ACTION_DOWN while long-press is active; in
        // every other case this listener returns false and leaves the event unconsumed.
        clickModelView.setOnTouchListener((v, event) -> {
            if (MotionEvent.ACTION_DOWN == event.getAction() && clickModel == ClickModel.LONGPRESS) {
                clickModel = ClickModel.CLICK;
                moveToLeft();
                updateCaptureState();
                MLog.info(CAMERA_UI_TAG, "Click");
                return true;
            }

            return false;
        });
        // Mirror of the click handler: a DOWN on the long-press option while click mode is active
        // switches to long-press and slides right.
        longPressModelView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (MotionEvent.ACTION_DOWN == motionEvent.getAction() && clickModel == ClickModel.CLICK) {
                    clickModel = ClickModel.LONGPRESS;
                    moveToRight();
                    updateCaptureState();

                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Slides both options from rest to -moveDistance over 50ms; the listener hears of the new mode
     * right after the animator starts, not when it ends.
     */
    public void moveToLeft() {
        MLog.info(CAMERA_UI_TAG, "move to left " + clickModel + " moveInstance " + moveDistance);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, moveDistance);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                clickModelView.setTranslationX(-value);
                longPressModelView.setTranslationX(-value);

                // On the final frame the animated value equals moveDistance, so the highlight is
                // refreshed when the slide ends; this is what updates the views after a swipe,
                // which does not call updateCaptureState itself.
                if (moveDistance == value) {
                    updateCaptureState();
                }
            }
        });
        valueAnimator.setDuration(50);
        valueAnimator.start();

        MLog.info(CAMERA_UI_TAG, "moveLeft ");

        if (choiceModelListener != null) {
            choiceModelListener.onModelChanged(clickModel);
        }
    }

    /**
     * Reverse slide, from -moveDistance back to translation 0, with the same 50ms duration and the
     * same immediate listener call.
     */
    public void moveToRight() {
        MLog.info(CAMERA_UI_TAG, "move to right " + clickModel + " moveInstance " + moveDistance);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(-moveDistance, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                clickModelView.setTranslationX(value);
                longPressModelView.setTranslationX(value);

                if (0 == value) {
                    updateCaptureState();
                }
            }
        });
        valueAnimator.setDuration(50);
        valueAnimator.start();

        MLog.info(CAMERA_UI_TAG, "moveRight ");

        if (choiceModelListener != null) {
            choiceModelListener.onModelChanged(clickModel);
        }
    }

    /**
     * Shows the point marker and white text on the active option, hides the other marker and dims
     * its text, then stores the mode under RecordClickModel; a null mode changes nothing.
     */
    public void updateCaptureState() {
        if (clickModel == ClickModel.CLICK) {
            clickPointView.setVisibility(View.VISIBLE);
            clickTextView.setTextColor(Color.WHITE);
            longPressPointView.setVisibility(View.GONE);
            longPressTextView.setTextColor(getResources().getColor(R.color.white_0_7_apha));
            CommonPref.instance().putString("RecordClickModel", ClickModel.CLICK.name());

        } else if (clickModel == ClickModel.LONGPRESS) {
            clickPointView.setVisibility(View.GONE);
            clickTextView.setTextColor(getResources().getColor(R.color.white_0_7_apha));
            longPressPointView.setVisibility(View.VISIBLE);
            longPressTextView.setTextColor(Color.WHITE);
            // The long-press value is a fixed string, while click mode stores the enum constant's
            // name.
            CommonPref.instance().putString("RecordClickModel", "LONG_PRESS");
        }
    }

    /**
     * Always consumes events so that the UP of a gesture started here is delivered, then compares
     * the DOWN and UP x positions to detect a swipe.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (MotionEvent.ACTION_DOWN == action) {
            downX = event.getX();
            MLog.info(CAMERA_UI_TAG, "down " + downX);
        } else if (MotionEvent.ACTION_UP == action) {
            upX = event.getX();
            MLog.info(CAMERA_UI_TAG, "up " + upX);
            // Leftward swipe: with slop 16, down at 300 and up at 200 gives 100 > 16, so click
            // mode becomes long-press and the views slide via moveToRight.
            if (downX - upX > touchSlop && clickModel == ClickModel.CLICK) {
                clickModel = ClickModel.LONGPRESS;
                moveToRight();
            } else if (downX - upX < 0 && Math.abs(downX - upX) > touchSlop && clickModel == ClickModel.LONGPRESS) {
                clickModel = ClickModel.CLICK;
                moveToLeft();
            }
        }

        return true;
    }

    public void setChoiceModelListener(ClickModelListener choiceModelListener) {
        this.choiceModelListener = choiceModelListener;
    }

    /**
     * Only stores the mode; call updateCaptureState to make the views match it.
     */
    public void setClickModel(ClickModel clickModel) {
        this.clickModel = clickModel;
    }

    /**
     * Invoked from moveToLeft and moveToRight as soon as the slide starts.
     */
    public interface ClickModelListener {
        /**
         * 当模式发生变化，通知外界变化后的模式
         */
        void onModelChanged(ClickModel clickModel);
    }
}
