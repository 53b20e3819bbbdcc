/*
 * Base for one card in a three-card stack. It holds the card's resting slot (index, size, y offset
 * initTy, scale and alpha) and its live transform, and writes both to the View's rotation,
 * translation, scale and alpha. The stack drives it in a fixed order: init sets the slot; drag or
 * applyCardParam sets a start pose; prepareSteps or applyCardParam derives per-frame deltas; step
 * runs once per frame; reset snaps back to the slot. Subclasses inflate their own layout, then
 * call bindViews to find the shared state, bottom and reload views. setSignState switches between
 * the content, loading and failed panels.
 */
package com.duowan.bi.account.sign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.duowan.bi.R;
import com.ixtebex.lang.wup.CachePolicy;
import com.ixtebex.lang.wup.ResultCallback;
import com.ixtebex.lang.wup.Wup;
import com.ixtebex.lang.wup.WupRequest;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class SignCardLayout extends LinearLayout {

    /**
     * Resting slot, set by init or taken over through applyCardParam; getCardParam snapshots
     * exactly these eight values.
     */
    private int cardIndex;
    private int cardWidth;
    private int cardHeight;
    private int initTy;
    private int verticalMargin;
    private float angleBase;
    private float initScale;
    private float initAlpha;

    /**
     * Per-frame deltas that step subtracts, filled by prepareSteps or applyCardParam.
     */
    private int stepX;
    private int stepY;
    private float alphaStep;
    private float rotationStep;
    private float scaleStep;
    /**
     * Last applied transform. translationY is relative to the slot, and applyTransform adds initTy
     * back when writing the View property.
     */
    private int translationX;
    private int translationY;
    private float rotation;
    private float alpha;
    private float scale;

    /**
     * Clamp directions for step. 0 means the value started positive and falls toward zero; 1 means
     * it started at or below zero and rises. Either way step stops it at zero instead of letting
     * it overshoot.
     */
    private int rotateDir;
    private int xDir;
    private int yDir;

    private boolean stopped = false;
    private View bottomLayout;
    private View loadingView;
    private View failedView;
    private View reloadButton;
    private View stateLayout;
    private View contentLayout;
    private SignMainLayout mainLayout;

    /**
     * Must run after the subclass has inflated its layout, because every id is looked up among
     * this view's children. The reload click goes to the stack given through setMainLayout, so
     * that must be set before the button can be pressed.
     */
    protected void bindViews() {
        contentLayout = findView(R.id.sign_card_content_layout);
        bottomLayout = findView(R.id.sign_card_bottom_layout);
        stateLayout = findView(R.id.sign_card_state_layout);
        loadingView = findView(R.id.sign_state_loading);
        failedView = findView(R.id.sign_state_failed);
        reloadButton = findView(R.id.sign_btn_reload);
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mainLayout.notifyReload();
            }
        });
    }

    public SignCardLayout(Context context) {
        this(context, null);
    }

    public SignCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onIndexChanged(int index) { }

    /**
     * Unchecked cast to whatever type the caller assigns to; an id whose view has another type
     * fails with ClassCastException at the call site.
     */
    protected <T> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Scale stays at the resting initScale while the finger moves; only rotation, offset and alpha
     * follow the drag.
     */
    public void drag(float angle, int dx, int dy, float alpha) {
        applyTransform(angle, dx, dy, initScale, alpha);
    }

    /**
     * Advances one frame. Rotation and both offsets stop at zero once they cross it, using the
     * direction flags. Scale and alpha are only capped at 1, so a value falling toward a lower
     * resting level is not stopped, and reset does the final snap.
     */
    public void step() {
        rotation -= rotationStep;
        translationX -= stepX;
        translationY -= stepY;
        alpha -= alphaStep;
        scale -= scaleStep;
        if (rotateDir == 1 && rotation >= 0 || rotateDir == 0 && rotation <= 0) {
            rotation = 0;
        }
        if (xDir == 1 && translationX >= 0 || xDir == 0 && translationX <= 0) {
            translationX = 0;
        }
        if (yDir == 1 && translationY >= 0 || yDir == 0 && translationY <= 0) {
            translationY = 0;
        }
        if (scale >= 1) {
            scale = 1;
        }
        if (alpha >= 1) {
            alpha = 1;
        }
        applyTransform(rotation, translationX, translationY, scale, alpha);
    }

    public void stop() {
        stopped = true;
    }

    /**
     * Ends each step sequence by snapping to the slot, which also removes rounding and truncation
     * left by the steps.
     */
    public void reset() {
        rotation = 0;
        translationX = 0;
        translationY = 0;
        alpha = initAlpha;
        scale = initScale;
        applyTransform(rotation, translationX, translationY, scale, alpha);
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Returns a fresh snapshot, so the stack can hand slots between cards even after each card's
     * own fields are overwritten.
     */
    public CardParam getCardParam() {
        return new CardParam(cardIndex, cardWidth, cardHeight, initTy, verticalMargin, angleBase, initScale, initAlpha);
    }

    /**
     * verticalMargin and angleBase are zeroed here. initTy is the slot offset that applyTransform
     * adds to every y translation.
     */
    public void init(int index, int width, int height, int initTy, float initScale, float initAlpha) {
        this.cardIndex = index;
        cardWidth = width;
        cardHeight = height;
        this.initTy = initTy;
        verticalMargin = 0;
        angleBase = 0;
        this.initScale = initScale;
        this.initAlpha = initAlpha;
    }

    public float getInitTy() {
        return initTy;
    }

    public float getScale() {
        return initScale;
    }

    public void setBottomLayoutVisibility(int visibility) {
        bottomLayout.setVisibility(visibility);
    }

    /**
     * Records the pose so that step and prepareSteps continue from it.
     */
    public void applyTransform(float angle, int dx, int dy, float scale, float alpha) {
        this.rotation = angle;
        translationX = dx;
        translationY = dy;
        this.alpha = alpha;
        this.scale = scale;
        setRotation(angle);
        setTranslationX(dx);
        setTranslationY(dy + initTy);
        setAlpha(this.alpha);
        setScaleX(this.scale);
        setScaleY(this.scale);
    }

    public void setInitAlpha(float alpha) {
        initAlpha = alpha;
    }

    /**
     * Prepares a spring back from the drag pose to the slot. Example with 15 steps: rotation 6
     * gives rotationStep 0.4, and an x offset of 100 gives stepX 6 after truncation, so the offset
     * can stop short of zero until reset. Steps are rounded through a US-locale format so that
     * Float.valueOf always parses a dot.
     */
    public void prepareSteps(int steps) {
        rotateDir = rotation > 0 ? 0 : 1;
        xDir = translationX > 0 ? 0 : 1;
        yDir = translationY > 0 ? 0 : 1;
        DecimalFormat decimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        stepX = (int) (translationX / (float) steps);
        stepY = (int) (translationY / ((float) steps));

        rotationStep = (rotation - 0) / steps;
        rotationStep = Float.valueOf(decimalFormat.format(rotationStep));

        // Alpha is divided by twice the step count, so over the frames it covers about half the
        // way back to initAlpha. Example: alpha 1.0, initAlpha 0.9 and 3 steps give 0.1/6, which
        // rounds to 0.02.
        alphaStep = (alpha - initAlpha) / (steps * 2);
        alphaStep = Float.valueOf(decimalFormat.format(alphaStep));

        // A spring back never changes scale, since drag keeps it at initScale.
        scaleStep = 0;
    }

    /**
     * Moves this card to another slot over steps frames; nothing is applied until step runs. The y
     * offset is shifted by the change in initTy so the card does not jump when its base changes.
     * Scale and alpha start from the old slot's values, read before the fields are overwritten.
     * Example: initScale 1.0 to 0.86 over 15 steps gives scaleStep 0.00933.
     */
    public void applyCardParam(CardParam cardParam, int steps) {
        translationY -= (cardParam.initTy - initTy);

        scale = initScale;
        alpha = initAlpha;

        this.cardIndex = cardParam.cardIndex;
        this.cardWidth = cardParam.cardWidth;
        this.cardHeight = cardParam.cardHeight;
        this.initTy = cardParam.initTy;
        this.verticalMargin = cardParam.verticalMargin;
        this.angleBase = cardParam.angleBase;
        this.initScale = cardParam.initScale;
        this.initAlpha = cardParam.initAlpha;

        rotateDir = rotation > 0 ? 0 : 1;
        xDir = translationX > 0 ? 0 : 1;
        yDir = translationY > 0 ? 0 : 1;

        stepX = (int) (translationX / ((float) steps));
        stepY = (int) (translationY / ((float) steps));

        DecimalFormat decimalFormat = new DecimalFormat("#.00000", DecimalFormatSymbols.getInstance(Locale.US));
        rotationStep = (rotation - 0) / steps;
        rotationStep = Float.valueOf(decimalFormat.format(rotationStep));
        scaleStep = (scale - initScale) / steps;
        scaleStep = Float.valueOf(decimalFormat.format(scaleStep));
        alphaStep = (alpha - initAlpha) / steps;
        alphaStep = Float.valueOf(decimalFormat.format(alphaStep));
    }

    public void release() { }

    public void onPause() { }

    public void setShow(boolean flag) { }

    public void setMainLayout(SignMainLayout layout) {
        mainLayout = layout;
    }

    /**
     * 0 shows the content, 1 the loading panel and 2 the failed panel; any other value changes
     * nothing.
     */
    public void setSignState(int state) {
        switch (state) {
        case 0:
            contentLayout.setVisibility(VISIBLE);
            stateLayout.setVisibility(GONE);
            break;

        case 1:
            contentLayout.setVisibility(GONE);
            stateLayout.setVisibility(VISIBLE);
            loadingView.setVisibility(VISIBLE);
            failedView.setVisibility(GONE);
            break;

        case 2:
            contentLayout.setVisibility(GONE);
            stateLayout.setVisibility(VISIBLE);
            loadingView.setVisibility(GONE);
            failedView.setVisibility(VISIBLE);
            break;

        default:
            break;
        }
    }

    /**
     * Sends all the given requests as one task, passing this view's hashCode as its first
     * argument.
     */
    protected void requestData(ResultCallback callback, CachePolicy policy, WupRequest... requests) {
        Wup.newTask(hashCode(), requests).execute(policy, callback);
    }

    /**
     * Value snapshot of one resting slot, filled only by its constructor; the outer class reads
     * the private fields directly.
     */
    public static class CardParam {

        private int cardIndex;
        private int cardWidth;
        private int cardHeight;
        private int initTy;
        private int verticalMargin;
        private float angleBase;
        private float initScale;
        private float initAlpha;

        public CardParam(int cardIndex, int cardWidth, int cardHeight, int initTy,
                         int verticalMargin, float angleBase, float initScale, float initAlpha) {
            this.cardIndex = cardIndex;
            this.cardWidth = cardWidth;
            this.cardHeight = cardHeight;
            this.initTy = initTy;
            this.verticalMargin = verticalMargin;
            this.angleBase = angleBase;
            this.initScale = initScale;
            this.initAlpha = initAlpha;
        }
    }
}
