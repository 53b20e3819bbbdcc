/*
 * Compound crop widget that inflates face_crop_layout and connects its two children: the gesture
 * image view that moves and scales the picture, and the overlay that draws the crop frame. Both
 * children read the same ucrop_UCropView styled attributes. Changes travel both ways. A new aspect
 * ratio from the image view reshapes the overlay, and a moved overlay rectangle becomes the image
 * view's crop rect.
 */
package com.duowan.bi.biz.faceclip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.bi.R;
import com.yalantis.ucrop.callback.CropBoundsChangeListener;
import com.yalantis.ucrop.callback.OverlayViewChangeListener;
import com.yalantis.ucrop.view.GestureCropImageView;

public class FaceCropView extends FrameLayout {
    private final FaceGestureCropImageView gestureCropImageView;
    private final ImageOverlayView imageOverlayView;

    public GestureCropImageView getGestureCropImageView() {
        return gestureCropImageView;
    }

    public ImageOverlayView getImageOverlayView() {
        return imageOverlayView;
    }

    public FaceCropView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceCropView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.face_crop_layout, this, true);
        // These casts require image_view_crop and image_view_overlay in the layout to be a
        // FaceGestureCropImageView and an ImageOverlayView; otherwise construction fails with
        // ClassCastException.
        gestureCropImageView = (FaceGestureCropImageView) findViewById(R.id.image_view_crop);
        imageOverlayView = (ImageOverlayView) findViewById(R.id.image_view_overlay);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ucrop_UCropView);
        imageOverlayView.processStyledAttributes(a);
        gestureCropImageView.processStyledAttributes(a);
        // The array is recycled only after both children have read it, and it must not be used
        // afterwards.
        a.recycle();

        gestureCropImageView.setCropBoundsChangeListener(new CropBoundsChangeListener() {
            @Override
            public void onCropAspectRatioChanged(float cropRatio) {
                imageOverlayView.setTargetAspectRatio(cropRatio);
            }
        });
        // This sets ImageOverlayView's outer listener, not its internal one. The overlay passes
        // its padded rect, so the image view crops to the inset frame.
        imageOverlayView.setOverlayViewChangeListener(new OverlayViewChangeListener() {
            @Override
            public void onCropRectUpdated(RectF cropRect) {
                gestureCropImageView.setCropRect(cropRect);
            }
        });
    }
}
