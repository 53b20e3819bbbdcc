/*
 * Base for ticket filters: keeps the icon's drawable resource id and a ticketDrawable that
 * subclasses load once through getTicketDrawable and then reuse.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;

public abstract class NewChannelTicketFilter extends BaseRichTextFilter {

    private final int resId;
    protected Drawable ticketDrawable;

    public NewChannelTicketFilter(int resId) {
        this.resId = resId;
    }

    /**
     * Decodes the resource, stores the drawable in ticketDrawable and also returns it, and sets
     * its bounds to its intrinsic size, with a negative (unknown) size clamped to 0.
     */
    protected Drawable getTicketDrawable(Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        ticketDrawable
                = new BitmapDrawable(context.getResources(), bitmap);
        int w = ticketDrawable.getIntrinsicWidth();
        int h = ticketDrawable.getIntrinsicHeight();
        ticketDrawable.setBounds(0, 0, w > 0 ? w : 0, h > 0 ? h : 0);
        return ticketDrawable;
    }

    public abstract SpannableStringBuilder filterSpan(Context context, SpannableStringBuilder message);
}
