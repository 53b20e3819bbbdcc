/*
 * Runs RichTextManager.filterAll on SpannableStrings and checks where the ImageSpans land, using
 * spans to sort them so indexes follow the text.
 */
package com.yy.mobile.richtext;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Comparator;

/** Emoticon codes in a message turned into images by the app's rich-text rules. */
@RunWith(RobolectricTestRunner.class)
public class RichTextManagerTest {

    private ImageSpan[] spans(Spanned s) {
        ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
        // getSpans promises no order, so the spans are sorted by where they start in the text.
        Arrays.sort(spans, Comparator.comparingInt(s::getSpanStart));
        return spans;
    }

    @Test
    public void emoticonCodesBecomeImagesOfTheGivenSize() {
        SpannableString msg = new SpannableString("hi /{wx and /{ku");
        RichTextManager.getInstance().filterAll(RuntimeEnvironment.getApplication(), msg, 0, 24);
        ImageSpan[] spans = spans(msg);
        assertEquals(2, spans.length);
        // In "hi /{wx and /{ku" the first code covers characters 3 up to 7 and the second starts
        // at 12.
        assertEquals(3, msg.getSpanStart(spans[0]));
        assertEquals(7, msg.getSpanEnd(spans[0]));
        assertEquals(12, msg.getSpanStart(spans[1]));
        // The last argument, 24, becomes the width of the image's bounds.
        assertEquals(24, spans[0].getDrawable().getBounds().width());
    }

    @Test
    public void unknownCodesAreSkippedAndMaxWidthLimitsTheImages() {
        SpannableString msg = new SpannableString("/{zz /{wx /{ku /{fn");
        // With 2 and a null size, only /{wx at 5 and /{ku at 10 get images; /{zz at 0 and /{fn at
        // 15 get none.
        RichTextManager.getInstance().filterAll(RuntimeEnvironment.getApplication(), msg, 2, null);
        ImageSpan[] spans = spans(msg);
        assertEquals(2, spans.length);
        assertEquals(5, msg.getSpanStart(spans[0]));
        assertEquals(10, msg.getSpanStart(spans[1]));
    }
}
