/*
 * Forwards startMaskCrop unchanged to VEMaskImageCropperActivity's six-argument start, so the
 * cropper's result goes to the given fragment under requestCode. It adds no checks or conversions
 * of its own.
 */
package com.yy.bi.videoeditor.cropper;

import android.graphics.Rect;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.bi.baseapi.media.IVECropService;

/**
 * The mask-crop service: opens the mask image cropper for the fragment, which reports back under
 * requestCode. The arguments go through in the order the cropper takes them (source, mask file,
 * crop area, output path), as every caller passes them.
 */
public class VECropServiceImpl implements IVECropService {

    @Override
    public void startMaskCrop(Fragment fragment, Uri src, Uri dest, Rect maxOutput, String maskPath, int requestCode) {
        VEMaskImageCropperActivity.start(fragment, src, dest, maxOutput, maskPath, requestCode);
    }
}
