/*
 * Static binding helper with no state; it chooses between showing only the placeholder and handing
 * the url to ImageBindingUtils.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bi.minivideo.utils.ImageBindingUtils;

/**
 * Binding adapter of the filter cells' thumbnails: loadThumb(view, url, placeholder, type, id) loads the
 * thumbnail url into view with placeholder shown until it arrives; without a url the placeholder
 * stays. type and id name the kind and id of the effect shown, which the load does not depend on.
 */
public final class FilterThumbBindingAdapter {

    private FilterThumbBindingAdapter() {
    }

    public static void loadThumb(ImageView view, String url, int placeholder, int type, int id) {
        // A null view makes the call a no-op.
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // 0 is never a valid resource id, so it means no placeholder, and the view keeps its
            // current image.
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            return;
        }
        ImageBindingUtils.loadImageWithPlaceholder(view, url, placeholder);
    }
}
