/*
 * Stand-in for the uCrop library (com.yalantis:ucrop), which can't be had here: told when the
 * crop image view's aspect ratio changes.
 */
package com.yalantis.ucrop.callback;

public interface CropBoundsChangeListener {

    void onCropAspectRatioChanged(float cropRatio);
}
