/*
 * Handles the popup actions for the multi-input item at index. Replacing asks the owning component
 * to pick a new video, and cropping starts a video or image crop into a temporary file under the
 * component's resource folder. Both actions report the same statistics event with the owner's
 * bindKey.
 */
package com.yy.bi.videoeditor.component;

import android.net.Uri;

import com.bi.basesdk.pojo.InputMultiBean;
import com.bytedance.bdtracker.LoginShortcuts;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.widget.ImagePopupWindow;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

class InputMultiVideoCallback implements ImagePopupWindow.ActionListener {

    final InputMultiVideoComponent.ItemHolder holder;
    final int index;

    InputMultiVideoCallback(InputMultiVideoComponent.ItemHolder holder, int index) {
        this.holder = holder;
        this.index = index;
    }

    @Override
    public void onReplace() {
        holder.owner.pickReplacementVideo();

        Property property = new Property();
        property.putString("key1", holder.owner.bindKey);
        property.putString("key2", "1");
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13602", "0006", property);
    }

    @Override
    public void onCrop() {
        InputMultiBean bean = holder.owner.getInputBean().getMultiPath().get(index);
        Uri uri = holder.owner.resources.get(index).getUri();

        // A zero per-item width, height or maxLength falls back to the input bean's value.
        int width = (bean.width == 0) ? holder.owner.getInputBean().width : bean.width;
        int height = (bean.height == 0) ? holder.owner.getInputBean().height : bean.height;
        int maxLength = (bean.maxLength == 0) ? holder.owner.getInputBean().maxLength : bean.maxLength;

        // An mp4 uri is cropped as video with the length limit; anything else is cropped as an
        // image and saved as png.
        if (holder.owner.isMp4Path(uri.getPath())) {
            // The file name combines the uri hash and the index, so different items and sources
            // get separate temporary files; the path is kept on the owner as cropOutputPath.
            holder.owner.cropOutputPath = VideoEditOptions.getResAbsolutePath(holder.owner.getResDir(),
                    "/tmp_img_abc_ttt_" + uri.hashCode() + "_" + index + ".mp4");
            holder.owner.cropVideo(width, height, maxLength, uri,
                    holder.owner.cropOutputPath);
        } else {
            holder.owner.cropOutputPath = VideoEditOptions.getResAbsolutePath(holder.owner.getResDir(),
                    "/tmp_img_abc_ttt_" + uri.hashCode() + "_" + index + ".png");
            holder.owner.cropImage(width, height, uri,
                    holder.owner.cropOutputPath);
        }

        Property property = new Property();
        property.putString("key1", holder.owner.bindKey);
        property.putString("key2", "1");
        HiidoSDK.instance().reportTimesEvent(LoginShortcuts.getUid(), "13602", "0006", property);
    }
}
