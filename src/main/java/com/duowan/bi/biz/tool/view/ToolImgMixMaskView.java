package com.duowan.bi.biz.tool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Paints the two bars that letterbox an image fitted inside this view.
 */
public class ToolImgMixMaskView extends View {

    private Paint paint = new Paint();
    private RectF topRect;
    private RectF bottomRect;

    public ToolImgMixMaskView(Context context) {
        this(context, null);
    }

    public ToolImgMixMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff333333);
    }

    /**
     * Image dimensions must be non-zero; otherwise the scale becomes infinite or NaN.
     */
    public void updateMaskRects(int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
        // 渲染区域相对于view缩小的百分比
        float scaleX = (float) viewWidth / imageWidth; // 水平缩放率
        float scaleY = (float) viewHeight / imageHeight; // 垂直缩放率
        // If width is the limiting side, the bars go above and below the image. For example, view
        // 100x200 with image 100x100 gives scaleX=1 and p=50.
        if (scaleX <= scaleY) { // 此时 imageHeight * scaleX 不会大于 viewHeight
            float p = (viewHeight - imageHeight * scaleX) / 2;
            topRect = new RectF(0, 0, viewWidth, p);
            bottomRect = new RectF(0, viewHeight - p, viewWidth, viewHeight);

        } else { // 此时 imageWidth * scaleY 不会大于 viewWidth
            float p = (viewWidth - imageWidth * scaleY) / 2;
            topRect = new RectF(0, 0, p, viewHeight);
            bottomRect = new RectF(viewWidth - p, 0, viewWidth, viewHeight);
        }

        // postInvalidate allows this to be called off the UI thread.
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (topRect != null) {
            canvas.drawRoundRect(topRect, 0, 0, paint);
        }
        if( bottomRect != null) {
            canvas.drawRoundRect(bottomRect, 0, 0, paint);
        }
    }

}
