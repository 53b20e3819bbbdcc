/*
 * Callback for PhotoDraweeView taps: implementers must supply onPhotoTap, while onViewTap has an
 * empty default they may skip.
 */
package bi.photo.draweeview;

import android.view.View;

/**
 * Told when the photo of a PhotoDraweeView is tapped; x and y are the tap's place on the photo as
 * fractions of its width and height (0..1).
 */
public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);

    /** Told when the view is tapped outside the photo; nothing by default. */
    default void onViewTap() {
    }
}
