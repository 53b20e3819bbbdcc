package com.duowan.bi.biz.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * A zoomable image view that shows a grey-and-white checkerboard behind the picture, so the
 * transparent parts of an edited picture can be seen. getInvertMatrix maps view coordinates back
 * to picture coordinates.
 */
public class TransparentBgScaleImageView extends ScaleImageView {

    private final Paint checkerPaint = new Paint();

    public TransparentBgScaleImageView(Context context) {
        this(context, null);
    }

    public TransparentBgScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int cell = Math.max(4, (int) (8 * context.getResources().getDisplayMetrics().density));
        Bitmap tile = Bitmap.createBitmap(cell * 2, cell * 2, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(tile);
        c.drawColor(Color.WHITE);
        Paint grey = new Paint();
        grey.setColor(0xFFDDDDDD);
        c.drawRect(0, 0, cell, cell, grey);
        c.drawRect(cell, cell, cell * 2, cell * 2, grey);
        checkerPaint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    /** The inverse of the current image matrix (identity when it can't be inverted). */
    public Matrix getInvertMatrix() {
        Matrix invert = new Matrix();
        if (!getImageMatrix().invert(invert)) {
            invert.reset();
        }
        return invert;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), checkerPaint);
        super.onDraw(canvas);
    }
}
