/*
 * Caps input at maxLength chars by trimming each insertion to the room left in the text. When text
 * is dropped or cut to nothing, it calls the optional listener. A trailing high surrogate is cut
 * so a pair is never split.
 */
package com.bi.minivideo.widget.edittext;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Filter that limits the length of inputted content. A surrogate pair (e.g. an emoji) counts as two chars
 * and is never split.
 */
public class LengthLimitFilter implements InputFilter {

    private final int maxLength;
    private final Runnable overflowListener;

    public LengthLimitFilter(int maxLength, Runnable overflowListener) {
        this.maxLength = maxLength;
        this.overflowListener = overflowListener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced range is removed; e.g. maxLength 10, dest length 8,
        // replacing 2 chars gives keep = 10 - 6 = 4.
        int keep = maxLength - (dest.length() - (dend - dstart));

        if (keep <= 0) {
            if (overflowListener != null) {
                overflowListener.run();
            }
            return "";
        } else if (keep >= end - start) {
            return null;
        } else {
            keep += start;
            // Ending on a high surrogate would keep half a pair, so one more char is dropped; if
            // nothing is left, the insertion is refused as overflow.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    if (overflowListener != null) {
                        overflowListener.run();
                    }
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }
}
