/*
 * An InputFilter that checks the whole field as it would read after the edit, not just the typed
 * characters, so the pattern describes the complete allowed text.
 */
package com.yy.bi.videoeditor.widget;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets an edit take place only when the whole resulting text still matches the pattern.
 */
public class RegexInputFilter implements InputFilter {
    private final Pattern pattern;

    public RegexInputFilter(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Splices the replacement into the current text. For example, with dest "12" and "3" typed
        // at the end, dstart = dend = 2, so the text checked is "123".
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // Returning null keeps the edit as typed, and "" drops it. Deletions are checked too, so
        // clearing the field is refused unless the pattern matches empty text.
        return pattern.matcher(result).matches() ? null : "";
    }
}
