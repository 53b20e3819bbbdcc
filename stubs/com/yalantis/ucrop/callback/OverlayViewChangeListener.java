/*
 * Stand-in for the uCrop library (com.yalantis:ucrop), which can't be had here: told when the
 * overlay's crop frame moves or changes size.
 */
package com.yalantis.ucrop.callback;

import android.graphics.RectF;

public interface OverlayViewChangeListener {

    void onCropRectUpdated(RectF cropRect);
}
