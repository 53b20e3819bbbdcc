/*
 * A clip item that shows one bitmap, loaded from a file or a drawable resource and stretched to
 * targetWidth by targetHeight, which default to the screen size. Both draw paths rescale the
 * stored bitmap on every call. drawWithMatrix also paints a filled frame behind the picture and
 * shifts the picture by offset: along y when flipped, along x otherwise. The rotate and delete
 * handles are hidden, so the bottom-right handle is the only handle hitTest reports.
 */
package com.duowan.bi.biz.miximage.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.duowan.bi.biz.tool.view.BaseClipItem;

import java.io.File;

public class MixImageView2 extends BaseClipItem {
    private Paint paint2;
    private Bitmap bitmap;
    public int offset;
    public int targetWidth, targetHeight;
    public boolean flipped;

    public MixImageView2(Context context, Resources resources, int x, int y, int screenWidth, int screenHeight, int color) {
        super(context, resources, x, y, screenWidth, screenHeight, color);
        this.setRotateHandleVisible(false);
        this.setDeleteHandleVisible(false);
        paint2 = new Paint();
        paint2.setAntiAlias(true);
        this.targetWidth = screenWidth;
        this.targetHeight = screenHeight;
    }

    /**
     * Keeps the previous bitmap when the path is empty or names no existing file. decodeFile can
     * still return null for an unreadable image, and the draw methods then skip drawing.
     */
    public void loadFile(String path) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            bitmap = BitmapFactory.decodeFile(path);
        }
    }

    /**
     * A resource id of 0 is skipped, which leaves any earlier bitmap in place.
     */
    public void loadResource(int drawable) {
        if (drawable != 0) {
            bitmap = BitmapFactory.decodeResource(resources, drawable);
        }
    }

    @Override
    public boolean isOutside(float x, float y) {
        return super.isOutside(x, y);
    }

    protected Matrix createMatrix() {
        Matrix localMatrix = new Matrix();
        localMatrix.postTranslate(this.centerX / this.baseScale, this.centerY / this.baseScale);
        localMatrix.postScale(this.scale / this.baseScale, this.scale / this.baseScale);
        localMatrix.postRotate(this.rotation);
        return localMatrix;
    }

    @Override
    public int hitTest(float x, float y) {
        // The handle is tested before the outside check, so a touch on the bottom-right handle
        // reports 4 even where isOutside would also match.
        if (hitBottomRightHandle(x, y))
            hitType = 4;
        else if (isOutside(x, y))
            hitType = 13;
        else if (isInside(x, y))
            hitType = 1;
        else
            hitType = 0;
        return hitType;
    }

    @Override
    protected void drawContent(Canvas canvas, float centerX, float centerY) {
        if (resources == null || paint2 == null) {
            return;
        }
        if (bitmap != null) {
            Bitmap bm = scaleBitmap(bitmap, targetWidth, targetHeight);
            canvas.drawBitmap(bm, bounds.left - this.centerX, bounds.top - this.centerY, paint2);
        }
    }

    public Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis gets its own factor, so the aspect ratio is not kept: a 200x100 image with a
        // 400x400 target gets factors of 2.0 and 4.0.
        float scaleWidth = ((float) width) / imageWidth;
        float scaleHeight = ((float) height) / imageHeight;
        matrix.postScale(scaleWidth, scaleHeight);
        // Returns a new filtered bitmap on every call and leaves the source bitmap as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight, matrix, true);
    }

    @Override
    public void drawWithMatrix(Canvas canvas, Matrix matrix) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        // When flipped, the picture moves up by offset; otherwise it moves left by offset. Both
        // shifts are divided by baseScale, as the centre is.
        if (this.flipped) {
            canvas.translate(this.centerX / this.baseScale, (this.centerY - this.offset) / this.baseScale);
        } else {
            canvas.translate((this.centerX - this.offset) / this.baseScale, this.centerY / this.baseScale);
        }
        canvas.scale(this.scale / this.baseScale, this.scale / this.baseScale);
        canvas.rotate(this.rotation);
        int imageBoundW = (int) this.strokeWidth;
        // Half sizes are truncated to int. With width 300, height 200 and strokeWidth 4, the frame
        // spans -154..154 by -104..104 around the rotated origin.
        int a = (int) ((double) this.getWidth() / 2.0D);
        int b = (int) ((double) this.getHeight() / 2.0D);
        this.paint.setColor(this.color);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF((float) -a - imageBoundW, (float) -b - imageBoundW, (float) a + imageBoundW, (float) b + imageBoundW), 0, 0, this.paint);
        Bitmap bm = scaleBitmap(bitmap, targetWidth, targetHeight);
        canvas.drawBitmap(bm, bounds.left - this.centerX, bounds.top - this.centerY, paint2);
        // Restoring undoes the translate, scale and rotate, so later drawing on the same canvas is
        // unaffected.
        canvas.restore();
    }

}
