/*
 * Cover image cell for a nine-picture moment grid that, after the normal cover drawing, paints a
 * translucent dark layer and a centred white "+N" label when the moment type is 4 and the cell is
 * at grid index 8, the ninth cell counting from zero. The three setters only store values and do
 * not invalidate the view, so they must be called before its next draw for the label to reflect
 * them.
 */
package com.duowan.bi.biz.discovery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.duowan.bi.view.VideoCoverDraweeView;
import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class MomentNinePicCoverDraweeView extends VideoCoverDraweeView {

    private int picSum;
    private int posInGrid;
    private int momentType;

    public MomentNinePicCoverDraweeView(Context context) {
        super(context);
    }

    public MomentNinePicCoverDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MomentNinePicCoverDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MomentNinePicCoverDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    private void drawOverlayText(@NonNull Canvas canvas, String overlayText) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setStyle(Paint.Style.FILL);
        // 0x4d000000 is black with alpha 0x4d (77 of 255), so the cover stays visible under the
        // shade; the -1 used below is opaque white.
        paint.setColor(0x4d000000);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

        paint.setStrokeWidth(3.0F);
        paint.setTextSize(52);
        paint.setColor(-1);
        paint.setTextAlign(Paint.Align.LEFT);

        Rect rect = new Rect();
        paint.getTextBounds(overlayText, 0, overlayText.length(), rect);
        // The baseline centres the font's top-to-bottom box vertically: with height 300, top -50
        // and bottom 13, (300 - 13 - 50) / 2 - (-50) gives 168.
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        //文字居中
        int baseLine = (canvas.getHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        //水平居中
        int textMid = (canvas.getHeight() / 2);
        int textRWid = (rect.width() / 2);
        // The x start is half the canvas height minus half the measured text width, e.g. 150 - 40
        // = 110 for a 300 px cell and 80 px of text.
        canvas.drawText(overlayText, textMid - textRWid, baseLine, paint);
    }

    /**
     * Draws a "+N" overlay on the last cell of the grid.
     */
    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        if (momentType != 0
                && momentType == 4
                && posInGrid == 8) {

            super.onDraw(canvas);
            drawOverlayText(canvas, "+" + picSum);
        }
    }


    public void setMomentType(int momentType) {
        this.momentType = momentType;
    }

    public void setPicSum(int picSum) {
        this.picSum = picSum;
    }

    public void setPosInGrid(int posInGrid) {
        this.posInGrid = posInGrid;
    }

}
