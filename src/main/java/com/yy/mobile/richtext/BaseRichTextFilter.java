/*
 * Base of the rich-text rules. Subclasses implement the two parseSpannable overloads, read the
 * click listener set on them, and use setSpannable to lay several spans over one range.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;

import java.util.List;

/**
 * A rule that finds its markup in a text and puts spans over it.
 */
public abstract class BaseRichTextFilter {

    protected OnSpanClickListener mOnSpanClickListener;

    public abstract void parseSpannable(Context context, Spannable spannable, int maxWidth);

    public abstract void parseSpannable(Context context, Spannable spannable, int maxWidth, Object extra);

    public void setSpanClickListener(OnSpanClickListener listener) {
        mOnSpanClickListener = listener;
    }

    /** Puts each of the spans over [start, end) with the given flags. */
    protected void setSpannable(List<?> spans, Spannable spannable, int start, int end, int flags) {
        // A null list adds nothing and null entries are skipped, so subclasses can pass lists with
        // gaps.
        if (spans == null) {
            return;
        }
        for (Object span : spans) {
            if (span != null) {
                spannable.setSpan(span, start, end, flags);
            }
        }
    }
}
