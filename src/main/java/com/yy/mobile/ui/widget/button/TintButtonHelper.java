/*
 * Holds tint settings for an ImageView's background and image and pushes them onto drawables.
 * loadFromAttributes reads the TintImageButton attributes, keeping the field defaults for absent
 * ones, then tints the view's current drawables. The setters only store values, so the owner must
 * call applyBackgroundDrawable or applyImageDrawable afterwards, and again whenever the view's
 * drawable state changes, since the pressed alpha is read once per call.
 */
package com.yy.mobile.ui.widget.button;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yy.mobile.framework.R;

/**
 * Tints the background and the image of a button by its state, and makes the image translucent
 * (imgPressedAlpha) while pressed. Values come from the TintImageButton attributes or the setters.
 */
public class TintButtonHelper {

    private final ImageView view;
    private ColorStateList bgTintList;
    private PorterDuff.Mode bgTintMode = PorterDuff.Mode.SRC_IN;
    private ColorStateList imgTintList;
    private PorterDuff.Mode imgTintMode = PorterDuff.Mode.SRC_IN;
    /**
     * Image alpha as a fraction while pressed; 1 keeps it opaque.
     */
    private float imgPressedAlpha = 1.0f;

    public TintButtonHelper(ImageView view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.TintImageButton, defStyleAttr, 0);
        try {
            if (a.hasValue(R.styleable.TintImageButton_bgTint)) {
                bgTintList = a.getColorStateList(R.styleable.TintImageButton_bgTint);
            }
            if (a.hasValue(R.styleable.TintImageButton_imgTint)) {
                imgTintList = a.getColorStateList(R.styleable.TintImageButton_imgTint);
            }
            // -1 is the missing-attribute value and falls outside the range, so toMode keeps the
            // current mode.
            bgTintMode = toMode(a.getInt(R.styleable.TintImageButton_bgTintMode, -1), bgTintMode);
            imgTintMode = toMode(a.getInt(R.styleable.TintImageButton_imgTintMode, -1), imgTintMode);
            imgPressedAlpha = a.getFloat(R.styleable.TintImageButton_imgPressedAlpha, imgPressedAlpha);
        } finally {
            // The TypedArray must be recycled even if reading fails.
            a.recycle();
        }
        applyBackgroundDrawable(view.getBackground());
        applyImageDrawable(view.getDrawable());
    }

    private static PorterDuff.Mode toMode(int value, PorterDuff.Mode defaultMode) {
        PorterDuff.Mode[] modes = PorterDuff.Mode.values();
        // The attribute is taken as an ordinal of PorterDuff.Mode; any value outside 0 to
        // values().length - 1 returns defaultMode.
        return value >= 0 && value < modes.length ? modes[value] : defaultMode;
    }

    public void applyBackgroundDrawable(Drawable drawable) {
        // Without a tint list the background is left as it is.
        if (drawable == null || bgTintList == null) {
            return;
        }
        // mutate gives this drawable its own state, so the tint does not reach other drawables
        // from the same resource.
        drawable.mutate();
        drawable.setTintList(bgTintList);
        drawable.setTintMode(bgTintMode);
        if (drawable.isStateful()) {
            // Pushes the current state so the tint list picks the colour for it now.
            drawable.setState(view.getDrawableState());
        }
    }

    public void applyImageDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        drawable.mutate();
        if (imgTintList != null) {
            drawable.setTintList(imgTintList);
            drawable.setTintMode(imgTintMode);
        }
        boolean pressed = false;
        for (int state : view.getDrawableState()) {
            if (state == android.R.attr.state_pressed) {
                pressed = true;
                break;
            }
        }
        // E.g. imgPressedAlpha 0.5 gives round(127.5) = 128; when not pressed the alpha goes back
        // to 255.
        drawable.setAlpha(pressed ? Math.round(imgPressedAlpha * 255) : 255);
        if (drawable.isStateful()) {
            drawable.setState(view.getDrawableState());
        }
    }

    public ColorStateList getBgTintList() {
        return bgTintList;
    }

    public void setBgTintList(ColorStateList list) {
        // Stored only; used by the next applyBackgroundDrawable.
        bgTintList = list;
    }

    public PorterDuff.Mode getBgTintMode() {
        return bgTintMode;
    }

    public void setBgTintMode(PorterDuff.Mode mode) {
        bgTintMode = mode;
    }

    public float getImgPressedAlpha() {
        return imgPressedAlpha;
    }

    public void setImgPressedAlpha(float alpha) {
        imgPressedAlpha = alpha;
    }

    public ColorStateList getImgTintList() {
        return imgTintList;
    }

    public void setImgTintList(ColorStateList list) {
        imgTintList = list;
    }

    public PorterDuff.Mode getImgTintMode() {
        return imgTintMode;
    }

    public void setImgTintMode(PorterDuff.Mode mode) {
        imgTintMode = mode;
    }
}
