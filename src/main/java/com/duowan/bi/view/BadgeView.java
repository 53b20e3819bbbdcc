/*
 * Styles a TextView as a rounded badge with centred white 10sp text and ties its visibility to its
 * text. Every setText, including the initial one, goes through updateVisibility, so callers only
 * need to set the count text. getBadgeCount parses the number back out of the leading digits.
 */
package com.duowan.bi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small red count badge. It hides itself while its text is empty or "0" and shows otherwise;
 * getBadgeCount reads the number back from the text ("99+" gives 99).
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // Sizes are given in dp and converted to pixels through the display metrics. The 4dp side
        // padding, 16dp minimum width and 8dp corner radius therefore scale with screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setMinWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFF44336);
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        setBackground(background);
        // Applies the hide rule to whatever text the view was created with, so a badge with no
        // text starts out GONE.
        updateVisibility(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        updateVisibility(text);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden badge takes no room in its layout. Only the
     * exact text "0" hides it: "00" or " 0" stays visible.
     */
    private void updateVisibility(CharSequence text) {
        setVisibility(TextUtils.isEmpty(text) || "0".contentEquals(text) ? GONE : VISIBLE);
    }

    /** The number shown, read from the leading digits of the text; 0 when there are none. */
    public int getBadgeCount() {
        CharSequence text = getText();
        int count = 0;
        // Stops at the first non-digit, so "99+" gives 9, then 99, then stops at '+'. Text that
        // starts with a non-digit, or is empty, gives 0.
        for (int i = 0; text != null && i < text.length() && Character.isDigit(text.charAt(i)); i++) {
            count = count * 10 + (text.charAt(i) - '0');
        }
        return count;
    }
}
