/*
 * Assembles styled text from a sequence of SpanItems, appending each item's text and covering
 * exactly that range with a color, click or image span chosen by the item's type. Click spans come
 * from two static fields written by SpanItem constructors, so building an item with a span changes
 * what every later build uses. createIconText separately appends a four-character placeholder to a
 * label and lays both an image and a click handler over it.
 */
package com.duowan.bi.utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.dralavo.commonutil.util.Callbacks;

public class SpanUtils {
    private static ClickableSpan viewLargeSpan;
    private static ClickableSpan linkSpan;

    public static SpannableStringBuilder buildSpannable(SpanItem... spanItems) {
        // curIndex always equals the builder's length before the current append, so each span
        // starts where its own text begins.
        int curIndex = 0;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (spanItems == null || spanItems.length <= 0) {
            return builder;
        }
        for (SpanItem item : spanItems) {
            if (item != null && !item.isTextEmpty()) {
                if (item.type == 0) {
                    ForegroundColorSpan textSpan = new ForegroundColorSpan(item.color);
                    builder.append(item.text);
                    // Only this exact string with its leading space gets the view-large span,
                    // which starts one past curIndex so the space is not linked; after "Hi" the
                    // span covers 3 to 7.
                    if (" 查看大图".equals(item.text) && viewLargeSpan != null) {
                        builder.setSpan(viewLargeSpan, curIndex + 1, curIndex + item.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        builder.setSpan(textSpan, curIndex, curIndex + item.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    curIndex += item.text.length();
                } else if (item.type == 2) {
                    builder.append(item.text);
                    // Setting an attached span object again moves it, so when several type-2 items
                    // share linkSpan only the last range stays clickable; with no linkSpan the
                    // text is appended plain.
                    if (linkSpan != null) {
                        builder.setSpan(linkSpan, curIndex, curIndex + item.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    curIndex += item.text.length();
                } else if (item.type == 1) {
                    // The text "image" is appended only so the image span has five characters to
                    // replace; the drawable must be non-null, and its bounds are set to its
                    // intrinsic size.
                    item.drawable.setBounds(0,0,item.drawable.getIntrinsicWidth(),item.drawable.getIntrinsicHeight());
                    ImageSpan imageSpan = new ImageSpan(item.drawable,ImageSpan.ALIGN_BASELINE);
                    builder.append(item.text);
                    builder.setSpan(imageSpan, curIndex, curIndex + item.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    curIndex += item.text.length();
                }
            }
        }
        return builder;
    }

    public static SpannableString createIconText(String leftText,int resId,final Callbacks.ActionCallback<Void> callback){
        if( null == leftText ){
            leftText = "";
        }
        // Both spans cover the four-character suffix; for leftText "Tip" that is 3 to 7.
        SpannableString spannableString = new SpannableString(leftText + "icon");
        Drawable drawable= AppUtils.getApplication().getResources().getDrawable(resId);
        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        spannableString.setSpan(span,leftText.length(),
                spannableString.toString().length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // A null callback leaves the icon clickable but without effect.
                if( callback != null ) {
                    callback.invoke();
                }
            }
        };
        spannableString.setSpan(clickSpan,leftText.length(),spannableString.toString().length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static class SpanItem {
        String text;
        int color;
        Drawable drawable;
        int type;

        public SpanItem(String text, int color) {
            this.text = text;
            this.color = color;
            this.type = 0;
        }

        public SpanItem(String text, int color, ClickableSpan span) {
            this(text, color);
            // Writes the shared static field used by every view-large-image label.
            viewLargeSpan = span;
        }

        public boolean isTextEmpty() {
            return TextUtils.isEmpty(text);
        }

        /**
         * Overwrites the static linkSpan for all later builds; color stays 0 because type 2 never
         * reads it.
         */
        public SpanItem(String text, ClickableSpan span) {
            this.text = text;
            this.type = 2;
            linkSpan = span;
        }

        public SpanItem(Drawable drawable) {
            this.text = "image";
            this.drawable = drawable;
            this.type = 1;
        }
    }

}
