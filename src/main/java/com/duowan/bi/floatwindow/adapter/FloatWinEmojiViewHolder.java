/*
 * View holder used by both the hot-image and face-emoji adapters; setData makes the cell as tall
 * as the given width, shows a placeholder and then loads the picture.
 */
package com.duowan.bi.floatwindow.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.duowan.bi.R;
import com.duowan.bi.entity.DouTuHotImg;
import com.duowan.bi.utils.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class FloatWinEmojiViewHolder extends BaseViewHolder {

    public FloatWinEmojiViewHolder(View view) {
        super(view);
    }

    public void setData(DouTuHotImg item, int itemWidth) {
        View layout = getView(R.id.fw_emoji_layout);
        // The cast needs the fw_emoji_layout view to be the item's root, laid out directly by the
        // RecyclerView.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) layout.getLayoutParams();
        layoutParams.height = itemWidth;
        layout.setLayoutParams(layoutParams);

        SimpleDraweeView sdvDoutu = (SimpleDraweeView) getView(R.id.fw_emoji_sdv);
        // The placeholder is set first, so a rebound cell does not keep its earlier picture while
        // the new one loads. A null item leaves only the placeholder.
        FrescoUtils.loadResImage(sdvDoutu, R.drawable.bi_photo_default_color_drawable_f2f2f2);

        if (item != null) {
            // A local entry with a non-empty path loads from disk. Anything else loads the remote
            // fpic.
            if (item.isLocal && !TextUtils.isEmpty(item.localPath)) {
                FrescoUtils.loadImage(sdvDoutu, item.localPath);
            } else {
                FrescoUtils.loadImage(sdvDoutu, item.fpic);
            }
        }
    }
}
