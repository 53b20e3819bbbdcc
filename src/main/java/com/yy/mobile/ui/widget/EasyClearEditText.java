/*
 * Draws a grey 16 dp circle as the end compound drawable while a smart icon listener is set and
 * the box holds text, recomputing after each text or listener change. A touch that lifts over that
 * icon's strip calls the listener instead of the normal editing handling. No listener is set at
 * first, so the icon stays hidden until setSmartIconClickListener is called, for example with the
 * clearing default.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit box with a small icon at its end while it holds text; tapping the icon calls the smart
 * icon listener (the default one clears the text).
 */
public class EasyClearEditText extends AppCompatEditText {

    public interface SmartIconClickListener {
        void onSmartIconClick(EasyClearEditText view);
    }

    /**
     * Shared clearing listener; emptying the text also hides the icon through the text watcher.
     */
    private static final SmartIconClickListener CLEAR = view -> view.setText("");

    private final Drawable icon;
    private SmartIconClickListener smartIconClickListener;

    public EasyClearEditText(Context context) {
        this(context, null);
    }

    public EasyClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EasyClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(Color.GRAY);
        // Truncated to whole pixels: 16 dp at density 2.75 gives 44.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        d.setSize(size, size);
        d.setBounds(0, 0, size, size);
        icon = d;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateIcon();
            }
        });
        // Covers text set while the superclass was being built, before the watcher was added.
        updateIcon();
    }

    public static SmartIconClickListener getDefaultSmartIconClickListener() {
        return CLEAR;
    }

    public void setSmartIconClickListener(SmartIconClickListener listener) {
        this.smartIconClickListener = listener;
        updateIcon();
    }

    private void updateIcon() {
        Drawable[] d = getCompoundDrawablesRelative();
        boolean show = smartIconClickListener != null && getText() != null && getText().length() > 0;
        // Keeps the start, top and bottom drawables and swaps only the end one.
        setCompoundDrawablesRelative(d[0], d[1], show ? icon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        // Only the finger lift is taken; down and move events still go to the superclass.
        if (end != null && smartIconClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            float x = event.getX();
            // The hit strip is the icon's width inside the end padding: a 300-pixel box with end
            // padding 10 and a 44-pixel icon takes x from 246 up, and in RTL the strip is on the
            // left.
            boolean onIcon = rtl ? x <= getPaddingLeft() + end.getBounds().width()
                    : x >= getWidth() - getPaddingRight() - end.getBounds().width();
            if (onIcon) {
                smartIconClickListener.onSmartIconClick(this);
                // Returning true keeps the superclass from handling this lift.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
