/*
 * Renders an air-ticket link as a stretchable nine-patch image with underlined blue text drawn
 * over it, for subclasses to attach as spans. getTicketDrawable loads the image from the resource
 * id given at construction. AirTicketSpan widens that drawable to fit its text in getSize, then
 * draws the image and the text in draw. TicketClickSpan forwards clicks to the filter's
 * mOnSpanClickListener.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * 机票解析
 */
public abstract class AirTicketFilter extends BaseRichTextFilter {

    protected Drawable ticketDrawable;
    private final int resId;

    public AirTicketFilter(int resId) {
        this.resId = resId;
    }

    /**
     * Replaces ticketDrawable on every call; the nine-patch chunk lets the image stretch later,
     * when getSize widens its bounds.
     */
    @SuppressWarnings("ConstantConditions")
    protected Drawable getTicketDrawable(Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        byte[] chunk = bitmap.getNinePatchChunk();
        ticketDrawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, null, null);
        int w = ticketDrawable.getIntrinsicWidth();
        int h = ticketDrawable.getIntrinsicHeight();
        // Intrinsic sizes are negative when unknown, so they are clamped to zero before the bounds
        // are set.
        w = w > 0 ? w : 0;
        h = h > 0 ? h : 0;
        ticketDrawable.setBounds(0, 0, w, h);
        return ticketDrawable;
    }

    public class TicketClickSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            // The listener is optional; clicks do nothing while it is null.
            OnSpanClickListener onSpanClickListener = mOnSpanClickListener;
            if (onSpanClickListener != null) {
                onSpanClickListener.onClick(widget, this);
            }
        }
    }

    public class AirTicketSpan extends ImageSpan {
        String content;
        /**
         * Caps the width computed in getSize; by default there is no cap.
         */
        private int maxWidth = Integer.MAX_VALUE;

        public AirTicketSpan(Drawable d, String content) {
            super(d);
            this.content = content;
        }

        public AirTicketSpan(Drawable d, String content, int maxWidth) {
            super(d);
            this.content = content;
            this.maxWidth = maxWidth;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            //绘图
            final Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            //文字高度
            float fontHeight = (float) Math.ceil(fm.descent - fm.ascent);
            //文字宽度
            float fontWidth = paint.measureText(content);
            Drawable b = getDrawable();
            Rect rect = b.getBounds();
            int width = rect.width();
            int height = rect.height();
            // Text starts a third of the way into the image. The width comes from the bounds set
            // by getSize and is divided as an int, so 100 gives 33.
            float x2 = x + width / 3;
            // The baseline sits one font height plus the descent below the span top: ascent -30
            // and descent 8 give top + 38 + 8 = top + 46.
            float y2 = top + fontHeight + fm.descent;
            //画机票
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            //画文字
            canvas.save();

            // The surrounding save and restore keep this translate from shifting later drawing.
            canvas.translate(x2, y2);
            paint.setColor(0xFF5194D6);
            paint.setUnderlineText(true);
            canvas.drawText(content, 0, 0, paint);
            canvas.restore();

        }

        /**
         * Sizes the line to the image and widens the image for its text. Setting ascent to minus
         * the image bottom with zero descent makes the line tall enough to hold the image above
         * the baseline. The width is text width plus a third of the image width plus 30, at least
         * the image width and at most maxWidth: text 60 and image 90 give 60 + 30 + 30 = 120. The
         * drawable's bounds are reset to that width, which draw relies on.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                fm.ascent = -rect.bottom;
                fm.descent = 0;
                fm.top = fm.ascent;
                fm.bottom = 0;
            }
            int width = rect.width();
            int height = rect.height();
            int pWidth = (int) (paint.measureText(content) + width / 3 + 10 * 3.0f);
            pWidth = Math.max(width, pWidth);
            pWidth = Math.min(pWidth, maxWidth);
            d.setBounds(0, 0, pWidth, height);
            return pWidth;
        }

        @Override
        public void updateMeasureState(TextPaint p) {
            super.updateMeasureState(p);
        }
    }

}
