/*
 * Stand-in for the uCrop library (com.yalantis:ucrop), which can't be had here: the overlay that
 * draws the crop frame over the image. The frame is centred in the view, keeps the target aspect
 * ratio, and everything outside it is dimmed. Members carry the library's own names.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.yalantis.ucrop.callback.OverlayViewChangeListener;

public class OverlayView extends View {

    private final RectF mCropViewRect = new RectF();
    private int mThisWidth;
    private int mThisHeight;
    private float mTargetAspectRatio;
    private boolean mShouldSetupCropBounds;
    private int mDimmedColor = 0x8C000000;
    private final Paint mCropFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OverlayViewChangeListener mCallback;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mCropFramePaint.setStyle(Paint.Style.STROKE);
        mCropFramePaint.setColor(Color.WHITE);
        mCropFramePaint.setStrokeWidth(2f);
    }

    /** Reads the dimmed colour from the uCrop view attributes. */
    protected void processStyledAttributes(@NonNull TypedArray a) {
        // Only the dimmed colour is read here, while uCrop's own method also reads its
        // circle-layer, frame and grid attributes.
        mDimmedColor = a.getColor(com.duowan.bi.R.styleable.ucrop_UCropView_ucrop_dimmed_color, mDimmedColor);
    }

    public OverlayViewChangeListener getOverlayViewChangeListener() {
        return mCallback;
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener callback) {
        mCallback = callback;
    }

    @NonNull
    public RectF getCropViewRect() {
        return mCropViewRect;
    }

    public void setDimmedColor(int dimmedColor) {
        mDimmedColor = dimmedColor;
    }

    /** Width / height of the crop frame; the frame is laid out again once the view has a size. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        if (mThisWidth > 0) {
            setupCropBounds();
            postInvalidate();
        } else {
            mShouldSetupCropBounds = true;
        }
    }

    public void setupCropBounds() {
        if (mThisWidth <= 0 || mThisHeight <= 0) {
            return;
        }
        float ratio = mTargetAspectRatio > 0 ? mTargetAspectRatio : (float) mThisWidth / mThisHeight;
        int height = (int) (mThisWidth / ratio);
        if (height > mThisHeight) {
            int width = (int) (mThisHeight * ratio);
            int halfDiff = (mThisWidth - width) / 2;
            mCropViewRect.set(getPaddingLeft() + halfDiff, getPaddingTop(),
                    getPaddingLeft() + width + halfDiff, getPaddingTop() + mThisHeight);
        } else {
            int halfDiff = (mThisHeight - height) / 2;
            mCropViewRect.set(getPaddingLeft(), getPaddingTop() + halfDiff,
                    getPaddingLeft() + mThisWidth, getPaddingTop() + height + halfDiff);
        }
        if (mCallback != null) {
            mCallback.onCropRectUpdated(mCropViewRect);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            mThisWidth = getWidth() - getPaddingRight() - getPaddingLeft();
            mThisHeight = getHeight() - getPaddingBottom() - getPaddingTop();
            if (mShouldSetupCropBounds || mThisWidth > 0) {
                mShouldSetupCropBounds = false;
                setupCropBounds();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDimmedLayer(canvas);
        drawCropGrid(canvas);
    }

    /**
     * The dimmed area always surrounds a rectangle in this stub, while uCrop can dim around a
     * circle when its circle dimmed layer is turned on.
     */
    protected void drawDimmedLayer(@NonNull Canvas canvas) {
        canvas.save();
        canvas.clipRect(mCropViewRect, Region.Op.DIFFERENCE);
        canvas.drawColor(mDimmedColor);
        canvas.restore();
    }

    /**
     * Only the frame is drawn, in init's fixed white paint. uCrop also draws grid lines inside the
     * frame when the grid is shown, and takes the frame colour and width from attributes.
     */
    protected void drawCropGrid(@NonNull Canvas canvas) {
        canvas.drawRect(mCropViewRect, mCropFramePaint);
    }
}
