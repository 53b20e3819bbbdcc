/*
 * Kept from shrinking; one call starts a mask crop from a source Uri into a destination Uri for a
 * fragment.
 */
package com.bi.baseapi.media;

import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

/**
 * 图片蒙版裁剪
 */
@Keep
public interface IVECropService {

    void startMaskCrop(Fragment fragment, Uri src, Uri dest, Rect maxOutput, String maskPath, int requestCode);

}
