/*
 * GestureCropImageView subclass that FaceCropView's layout casts to. It adds no behaviour; its
 * processStyledAttributes override only makes that protected method callable from this package.
 */
package com.duowan.bi.biz.faceclip;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.yalantis.ucrop.view.GestureCropImageView;

public class FaceGestureCropImageView extends GestureCropImageView {
    public FaceGestureCropImageView(Context context) {
        super(context);
    }

    public FaceGestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceGestureCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void processStyledAttributes(@NonNull TypedArray a) {
        super.processStyledAttributes(a);
    }
}
