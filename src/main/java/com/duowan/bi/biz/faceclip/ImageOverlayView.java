/*
 * Crop overlay that also draws a translucent preview of an image inside the crop frame. It keeps
 * its own crop rect, which is the frame reported by OverlayView shrunk by paddingInCropRect on
 * each side. It registers itself as the base class's change listener and forwards the padded rect
 * to an outer listener. setImageUri loads a bitmap sized to the smaller side of that rect; if the
 * rect has no size yet, the load is marked pending and onCropRectUpdated starts it. onDraw
 * replaces the base drawing with an optional dim layer plus the bitmap.
 */
package com.duowan.bi.biz.faceclip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.bdtracker.BitmapCallback;
import com.bytedance.bdtracker.BitmapLoadUtils;
import com.bytedance.bdtracker.ExifInfo;
import com.duowan.bi.R;
import com.yalantis.ucrop.callback.OverlayViewChangeListener;
import com.yalantis.ucrop.view.OverlayView;

public class ImageOverlayView extends OverlayView implements OverlayViewChangeListener {

    /**
     * Kept so that a pending load can run later from onCropRectUpdated.
     */
    private Uri imageUri;
    /**
     * The padded frame. getCropViewRect returns this same instance, so holders of it see later
     * updates.
     */
    private final RectF cropViewRect = new RectF();

    private OverlayViewChangeListener overlayChangeListener;
    private Bitmap cropBitmap;
    private Paint paint;
    private float paddingInCropRect;
    private boolean pendingImageLoad;
    private int dimmedColor;
    private boolean drawDimmedLayer;

    public ImageOverlayView(Context context) {
        this(context, null);
    }


    public ImageOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // super is required here because this class overrides setOverlayViewChangeListener to
        // store an outer listener instead.
        super.setOverlayViewChangeListener(this);
        dimmedColor = getContext().getResources().getColor(R.color.ucrop_color_default_dimmed);
    }

    @Override
    protected void init() {
        super.init();
        // Default inset of 10 on each side, so a 200x200 frame becomes a 180x180 crop rect.
        paddingInCropRect = 10.0F;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // An alpha of 150 out of 255 draws the preview bitmap partly transparent.
        paint.setAlpha(150);
        // The frame starts square until FaceCropView passes another ratio.
        setTargetAspectRatio(1.f);
    }

    @Override
    protected void processStyledAttributes(@NonNull TypedArray a) {
        super.processStyledAttributes(a);
    }

    /**
     * Side length for loading: the smaller of the padded rect's width and height, truncated to
     * int. It is 0 while the rect is still empty.
     */
    private int getMaxBitmapSize() {
        RectF rectF = getCropViewRect();
        return (int) Math.min(rectF.width(), rectF.height());
    }

    @Override
    protected void drawDimmedLayer(@NonNull Canvas canvas) {
        canvas.save();
        // DIFFERENCE clips to everything outside the crop rect, so only the surrounding area is
        // dimmed; save and restore keep that clip from affecting the bitmap drawn next.
        canvas.clipRect(getCropViewRect(), Region.Op.DIFFERENCE);
        canvas.drawColor(dimmedColor);
        canvas.restore();
    }

    @Override
    @NonNull
    public RectF getCropViewRect() {
        return this.cropViewRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dimming stays off until setDrawDimmedLayer(true) is called.
        if (drawDimmedLayer) {
            drawDimmedLayer(canvas);
        }
        drawCropBitmap(canvas);
    }

    protected void drawCropBitmap(@NonNull Canvas canvas) {
        if (cropBitmap != null) {
            // A null source rect means the whole bitmap is stretched to fill the padded crop rect.
            canvas.drawBitmap(cropBitmap, null, cropViewRect, this.paint);
        }
    }

    public void setCropBitmap(Bitmap bitmap) {
        this.cropBitmap = bitmap;
        // postInvalidate allows this to be called from threads other than the UI thread.
        postInvalidate();
    }

    @Override
    public void setDimmedColor(int dimmedColor) {
        // Only the dim layer drawn by this class uses this value; it is not passed to the base
        // class.
        this.dimmedColor = dimmedColor;
    }

    public void setDrawDimmedLayer(boolean drawDimmedLayer) {
        this.drawDimmedLayer = drawDimmedLayer;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
        final Uri uri = imageUri;

        // Loading is deferred until the crop rect has a size
        post(new Runnable() {
            @Override
            public void run() {
                // A zero size here means no layout has reported a crop rect yet, so the load is
                // left to onCropRectUpdated.
                int maxSize = getMaxBitmapSize();
                Log.w("ImageOverlayView", "maxBitmapSize is:" + maxSize);
                if (maxSize <= 0) {
                    pendingImageLoad = true;
                    return;
                }
                loadScaledBitmap(maxSize, uri);
            }
        });
    }

    @Override
    public void setOverlayViewChangeListener(OverlayViewChangeListener listener) {
        // Stores only the outer listener; the base class keeps this view as its listener, so every
        // update passes through onCropRectUpdated first.
        overlayChangeListener = listener;
    }

    public void setPaddingInCropRect(float padding) {
        this.paddingInCropRect = padding;
        // The new padding takes effect at the next onCropRectUpdated, because the current rect is
        // not inset again here.
        postInvalidate();
    }


    private void loadScaledBitmap(int maxSize, Uri uri) {
        // Requests a bitmap bounded by maxSize in width and height. On success it becomes the
        // preview; on failure only a log entry is written and any earlier bitmap stays.
        BitmapLoadUtils.loadBitmap(getContext(),
                uri,
                null,
                maxSize,
                maxSize,
                new BitmapCallback(){

                    @Override
                    public void onSuccess(@NonNull Bitmap bitmap, @NonNull ExifInfo exifInfo, @NonNull String imageInputPath, @Nullable String imageOutputPath){
                        Log.d("ImageOverlayView", "onBitmapLoaded");
                        setCropBitmap(bitmap);
                    }

                    @Override
                    public void onFailure(@NonNull Exception bitmapWorkerException) {
                        Log.e("ImageOverlayView", "onFailure: setImageUri", bitmapWorkerException);
                    }
                }
        );
    }


    @Override
    public void onCropRectUpdated(RectF cropRect) {
        cropViewRect.set(cropRect);
        // Inset shrinks the frame by paddingInCropRect on every side: a 300x200 rect with padding
        // 10 becomes 280x180, and getMaxBitmapSize then gives 180.
        cropViewRect.inset(paddingInCropRect, paddingInCropRect);
        if (pendingImageLoad) {
            // The flag is cleared before the size check, so if this rect is still empty the
            // deferred load is not tried again.
            pendingImageLoad = false;
            int maxSize = getMaxBitmapSize();
            if(maxSize > 0){
                loadScaledBitmap(maxSize, imageUri);
            }
        }
        if (overlayChangeListener != null) {
            // Listeners receive the padded rect itself, which later updates overwrite.
            overlayChangeListener.onCropRectUpdated(cropViewRect);
        }

    }


}
