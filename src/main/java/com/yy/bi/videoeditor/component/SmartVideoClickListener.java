/*
 * Handles the replace and crop actions of one item's popup in a smart video input. Replace reopens
 * the owner's video picker. Crop works out the item's width, height and maximum length, taking the
 * owner's input values wherever the item's value is zero. It then crops the item's video into a
 * temp MP4 whose name comes from the video uri's hash and the item index. Both actions report an
 * analytics event: key2 "2" for replace, "1" for crop.
 */
package com.yy.bi.videoeditor.component;

import android.net.Uri;

import com.bi.baseapi.media.UriResource;
import com.bi.basesdk.pojo.InputMultiBean;
import com.bytedance.bdtracker.AppContextHolder;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.widget.ImagePopupWindow;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

class SmartVideoClickListener implements ImagePopupWindow.ActionListener {
        final InputSmartVideoComponent.SmartVideoItemRef parentComponent;
        final int itemIndex;

        SmartVideoClickListener(InputSmartVideoComponent.SmartVideoItemRef smartVideoItem, int itemIndex) {
            this.parentComponent = smartVideoItem;
            this.itemIndex = itemIndex;
        }
        @Override
        public void onReplace() {
            parentComponent.owner.startVideoPicker();
            Property property = new Property();
            property.putString("key1", parentComponent.owner.bindKey);
            property.putString("key2", "2");//替换
            HiidoSDK.instance().reportTimesEvent(AppContextHolder.getUid(), "13602", "0006", property);
        }

        @Override
        public void onCrop() {
            // The item's video comes from the owner's resource list at the same index as its
            // popup.
            UriResource uriResource = parentComponent.owner.resources.get(itemIndex);
            Uri inputVideoUri = uriResource.getUri();

            InputMultiBean bean;
            // Items without their own multi-path entry get a placeholder bean whose width, height
            // and maxLength are 0, so all three fall back to the owner's input values below.
            if (parentComponent.owner.getInputBean().getMultiPath().size() > itemIndex) {
                 bean = parentComponent.owner.getInputBean().getMultiPath().get(itemIndex);
            } else {
                bean = new InputMultiBean(inputVideoUri.getPath(), 0, 0, true, "", 0, 3);
            }

            // The output path is stored on the owner before cropResource runs, so the owner can
            // read it later. For example, a uri hash of 12345 at index 2 gives
            // "/tmp_img_abc_ttt_12345_2.mp4" under the resource directory.
            parentComponent.owner.cameraPath = VideoEditOptions.getResAbsolutePath(parentComponent.owner.getResDir(), "/tmp_img_abc_ttt_" + inputVideoUri.hashCode() + "_" + itemIndex + ".mp4");
            // A zero size or length on the item means "use the owner's value"; for example, an
            // item width of 0 with an input width of 720 crops at width 720.
            int width = bean.width == 0 ? parentComponent.owner.getInputBean().width : bean.width;
            int height = bean.height == 0 ? parentComponent.owner.getInputBean().height : bean.height;
            int maxLength = bean.maxLength == 0 ? parentComponent.owner.getInputBean().maxLength : bean.maxLength;
            parentComponent.owner.cropResource(width, height, maxLength, inputVideoUri, parentComponent.owner.cameraPath);
            Property property = new Property();
            property.putString("key1", parentComponent.owner.bindKey);
            property.putString("key2", "1");//裁切
            HiidoSDK.instance().reportTimesEvent(AppContextHolder.getUid(), "13602", "0006", property);

        }
    }
