/*
 * Chain step that puts the video input's media at bean.path under the resource directory. An .mp4
 * path is copied directly. Any other path is treated as an image: FFmpegHelper first turns it into
 * an mp4, which is then copied. The conversion reports through a listener whose results are posted
 * to the main thread. There it either reports an error or copies the output, unless the callback
 * says the work was canceled. After either outcome the converter is released and set to null, so
 * the next conversion builds a new one. Only a successful copy calls passOn.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.bytedance.bdtracker.MediaListener;
import com.dralavo.commonutil.util.StorageUtils;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.util.FFmpegHelper;
import com.yy.bi.videoeditor.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VideoFileTask extends InputHandler<VideoInputComponent> {
    private String path;
    private Context context;
    private FFmpegHelper converter;
    /**
     * Listener results are posted through this handler, so callback work and the copy run on the
     * main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public VideoFileTask(Context context, String path) {
        this.context = context.getApplicationContext();
        this.path = path;
    }

    private void copyVideo(@NonNull VideoInputComponent component, ComponentCallback callback, InputBean bean, String vpath, File dst) {
        try {
            File src = new File(vpath);
            FileUtils.copyFile(src, dst);
            // passOn runs only after a successful copy. The failure tags below follow the same
            // (1), (2), (3) scheme as VideoCopyTask.
            passOn(component, callback);
        } catch (FileNotFoundException fnfe) {
            callback.onError(component, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail)+"(1)", fnfe));
        } catch (IOException ioe) {
            callback.onError(component, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail)+"(2)", ioe));
        } catch (Exception e) {
            callback.onError(component, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail)+"(3)", e));
        }
    }

    @Override
    void process(@NonNull VideoInputComponent component, ComponentCallback callback) {
        InputBean bean = component.getInputBean();


        String vpath = component.getVideoPath();
        if (vpath == null) {
            // With no chosen media, the chain moves on untouched.
            passOn(component, callback);
            return;
        }

        File dst = new File(VideoEditOptions.getResAbsolutePath(path, bean.path));
        StorageUtils.ensureDir(dst.getParent());

        if (isMp4Path(vpath)) {
            copyVideo(component, callback, bean, vpath, dst);
        } else {
            convertImageToVideo(component, callback, bean, vpath, dst);
        }
    }

    private boolean isMp4Path(String imagePath) {
        // The check is by suffix only and ignores case, so a.MP4 counts as mp4 and a path with no
        // extension goes to conversion.
        return imagePath != null && imagePath.toLowerCase().endsWith(".mp4");
    }

    private void convertImageToVideo(@NonNull VideoInputComponent component, ComponentCallback callback, InputBean bean, String vpath, File dst) {
        // An existing converter is reused; it is set to null after each finish or error.
        if (converter == null) {
            converter = new FFmpegHelper();
        }
        // The output name includes the component's hashCode. For example, hash 1234 gives
        // img_to_video_wtp_1234.mp4, which is then copied to bean.path.
        String videoOutput = VideoEditOptions.getResAbsolutePath(path, "img_to_video_wtp_"+component.hashCode()+".mp4");
        converter.setMediaListener(new MediaListener() {
            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                mainHandler.post(() -> {
                    // A canceled run reports nothing. The error text carries the code and message,
                    // and the detail adds the last command if the converter is still set.
                    if (!callback.isCanceled()) {
                        callback.onError(component, new VideoEditException("handleImageType("+errorCode+"),"+errorMsg, "failed to convert image to video:" + (converter != null ? converter.getLastCommand() : "")));
                    }
                    if (converter != null) {
                        converter.release();
                        converter = null;
                    }
                });
            }

            @Override
            public void onInfo(int code, String message) {

            }

            @Override
            public void onFinished() {
                mainHandler.post(() -> {
                    if (!callback.isCanceled()) {
                        // A cancel skips the copy, so neither passOn nor onError happens for this
                        // component.
                        copyVideo(component, callback, bean, videoOutput, dst);
                    }
                    if (converter != null) {
                        converter.release();
                        converter = null;
                    }
                });
            }
        });
        // This starts the conversion; the result arrives through the listener above, so process
        // returns before any copy.
        converter.imageToVideo(vpath, bean.width, bean.height, bean.maxLength, videoOutput);
    }
}
