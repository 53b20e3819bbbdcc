/*
 * Keeps a TextView on one line and switches it between endless marquee scrolling and an end
 * ellipsis through setMarquee; the flag is also reported as focus, since TextView's marquee
 * depends on the view being focused or selected.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Single-line text that scrolls (marquee) while marquee is switched on, e.g. for the selected item
 * of a list, and is cut with an ellipsis otherwise.
 */
public class MarqueeTextView extends AppCompatTextView {

    private boolean marquee;

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        // -1 repeats the marquee without limit.
        setMarqueeRepeatLimit(-1);
        setMarquee(false);
    }

    public void setMarquee(boolean marquee) {
        this.marquee = marquee;
        setEllipsize(marquee ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        // Selection starts or stops the scrolling; the MARQUEE ellipsize alone does not make it
        // scroll.
        setSelected(marquee);
    }

    public boolean isMarquee() {
        return marquee;
    }

    @Override
    public boolean isFocused() {
        return marquee || super.isFocused();
    }
}
