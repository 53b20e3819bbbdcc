/*
 * One listener is created per image position by the multi-image adapter. It reads everything it
 * needs from the adapter's owner component at the moment an action fires, so it sees the owner's
 * current lists rather than a copy. Cropping stores the output path on the owner, then hands that
 * same path to one of the owner's two crop launchers.
 */
package com.yy.bi.videoeditor.component;

import android.net.Uri;
import android.text.TextUtils;

import com.bi.basesdk.pojo.InputMultiBean;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.widget.ImagePopupWindow;

/**
 * Popup actions for one image of a multi-image input: replace it with a newly picked image, or
 * crop it to its slot's size (through the slot's mask when it has one). Zero sizes in the slot
 * fall back to the input's own size.
 */
class MultiImageItemListener implements ImagePopupWindow.ActionListener {
    final InputMultiImageComponent.MultiImageAdapter adapter;
    final int position;

    MultiImageItemListener(InputMultiImageComponent.MultiImageAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onReplace() {
        adapter.owner.showReplacePicker();
    }

    @Override
    public void onCrop() {
        InputMultiImageComponent owner = adapter.owner;
        // The display list may have shrunk since the popup opened; an out-of-range position does
        // nothing.
        if (position >= owner.getDisplayResources().size()) {
            return;
        }
        Uri source = owner.getDisplayResources().get(position).getUri();
        InputMultiBean bean = position < owner.getInputBean().getMultiPath().size()
                ? owner.getInputBean().getMultiPath().get(position) : null;
        // A slot width or height of 0 means unset. With an input width of 720 and a slot width of
        // 0, the crop is 720 wide; a position beyond multiPath also uses the input's size.
        int width = bean == null || bean.width == 0 ? owner.getInputBean().width : bean.width;
        int height = bean == null || bean.height == 0 ? owner.getInputBean().height : bean.height;
        // The name combines the source Uri's hash with the position, so cropping the same image in
        // the same slot again reuses one file.
        owner.pendingPhotoPath = VideoEditOptions.getResAbsolutePath(owner.getResDir(),
                "tmp_multi_img_crop_" + source.hashCode() + "_" + position + ".png");
        if (bean != null && !TextUtils.isEmpty(bean.mask)) {
            owner.launchMaskCrop(bean.mask, width, height, source, owner.pendingPhotoPath);
        } else {
            owner.launchImageCrop(width, height, source, owner.pendingPhotoPath);
        }
    }
}
