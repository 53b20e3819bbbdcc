/*
 * Video form input that takes a picked file and sends it to a cropper. A picked mp4 goes to the
 * video cropper; any other path goes to the image cropper. Both write into videoPath under the
 * resource directory and answer on the pair request code. When the crop result comes back, an mp4
 * videoPath becomes the selection, its thumbnail is loaded and runChain is called. A non-mp4
 * videoPath is only shown as the thumbnail before runChain, and VideoFileTask later converts it to
 * video.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bi.basesdk.pojo.InputBean;
import com.bytedance.bdtracker.VideoInfo2;
import com.bytedance.bdtracker.VideoProbe;
import com.dralavo.commonutil.util.StringUtils2;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.cropper.VEImageCropperActivity;
import com.yy.mobile.util.CommonUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class VideoInputComponent extends InputVideoComponent {

    public VideoInputComponent(@NonNull Context context, @NonNull ViewGroup group, int requestCode) {
        super(context, group, requestCode);
    }

    private void cropVideo(String localPath) {
        // The name uses both request codes, so codes 5 and 6 give video_wtp5_6.mp4. videoPath is
        // set before the cropper starts so the result handler can read it.
        videoPath = VideoEditOptions.getResAbsolutePath(getResDir(), "video_wtp" + (int)getRequestCode() + "_" + (int)getPairRequestCode() + ".mp4");
        InputBean bean = getInputBean();
        int width = bean.width;
        int height = bean.height;
        // This probes the existing file at bean.path in the resource directory, not the picked
        // video.
        String path = VideoEditOptions.getResAbsolutePath(getResDir(), bean.path);
        VideoInfo2 meta = VideoProbe.probe(path, false);
        if (meta != null) {
            int w = meta.width;
            int h = meta.height;
            // the probed size is used only when it differs in both dimensions
            if (w != width && h != height) {
                // For example, bean 720x1280 with a probe of 1080x1920 switches to 1080x1920, but
                // a probe of 720x1920 keeps 720x1280.
                width = w;
                height = h;
            }
        }
        // The cropper reads localPath and writes videoPath; its result arrives on the pair request
        // code.
        getMediaPicker().startVideoCropperForResult(getFragment(), localPath, videoPath, bean.maxLength, width, height, getInputBean().aspectRatioType, 0, getPairRequestCode());
    }

    private boolean isMp4Path(String imagePath) {
        return imagePath != null && imagePath.toLowerCase().endsWith(".mp4");
    }

    @Override
    void initEvents(@NonNull Context context) {
        View.OnClickListener listener = (v) -> {
            if (CommonUtils.isFastClick(500L)) {
                return;
            }
            Bundle extras = new Bundle();
            extras.putInt("position_in_form_list", getIndex());
            getMediaPicker().setExtras(extras);
            // The picker is given mp4 as its type and bean.maxLength for both length limits; its
            // result returns on getRequestCode().
            getMediaPicker().startMediaPickerForResult(getFragment(), getInputBean().maxLength, getInputBean().maxLength, new String[]{"mp4"}, 3, getRequestCode(), false, false, 1, 9, new ArrayList<>(), null);
        };
        thumbView.setOnClickListener(listener);
        titleView.setOnClickListener(listener);
    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == getRequestCode() || requestCode == getPairRequestCode()) {
            if (requestCode == getRequestCode()) {
                Bundle extras = new Bundle();
                extras.putInt("position_in_form_list", getIndex());
                getMediaPicker().setExtras(extras);
                String localPath = getMediaPicker().parseMediaResult(requestCode, resultCode, data);
                // A null or empty picked path returns false and leaves videoPath as it was.
                if (localPath != null && localPath.length() > 0) {
                    if (isMp4Path(localPath)) {
                        cropVideo(localPath);
                    } else {
                        cropImage(localPath);
                    }
                } else {
                    return false;
                }
            } else {
                final int error = getMediaPicker().parseVideoCropResult(requestCode, resultCode, data);
                // Only a parsed result of -1 is accepted. Any other result leaves the selection
                // alone but still returns true.
                if (error == -1 || requestCode == -1) {
                    // A blank videoPath skips the selection but still calls runChain below.
                    if (!StringUtils2.isBlank(videoPath)) {
                        if (isMp4Path(videoPath)) {
                            setSelectData(videoPath);
                            loadThumbnail();
                            runChain();
                            return true;
                        } else {
                            // An image crop output is shown as the thumbnail but is not stored
                            // through setSelectData.
                            thumbView.setImageURI(Uri.fromFile(new File(videoPath)));

                        }
                    }

                    runChain();
                }
            }



            return true;
        }
        return false;
    }

    private void cropImage(String localPath) {
        // This path ends in .png, not .mp4, so the crop result only shows it as a thumbnail and
        // VideoFileTask converts it instead of copying it.
        videoPath = VideoEditOptions.getResAbsolutePath(getResDir(), "video_img_wtp" + (int)getRequestCode() + "_" + (int)getPairRequestCode() + ".png");
        VEImageCropperActivity.start(getFragment(), Uri.fromFile(new File(localPath)),Uri.fromFile(new File(videoPath)), buildCropOption(getInputBean()), getPairRequestCode());
    }

    private VEImageCropperActivity.CropOption buildCropOption(InputBean bean) {
        // Aspect and output size both equal the bean's width and height, so 1080x1920 crops at
        // 9:16 and saves at 1080x1920, always with format 1.
        VEImageCropperActivity.CropOption option = new VEImageCropperActivity.CropOption();
        option.aspectX = bean.width;
        option.aspectY = bean.height;

        option.outputX = bean.width;
        option.outputY = bean.height;
        option.outputFormat = 1;
        return option;
    }
}
