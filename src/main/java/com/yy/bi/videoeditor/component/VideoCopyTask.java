/*
 * Chain step for InputVideoComponent. A null video path is passed on unchanged; otherwise the file
 * at that path is copied to bean.path under the resource directory given at construction. Only a
 * successful copy calls passOn. Each failure calls onError with the copy-fail string tagged (1)
 * for a missing file, (2) for other IO errors and (3) for anything else, and the chain stops at
 * this step.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.dralavo.commonutil.util.StorageUtils;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Copies the component's video to bean.path in the resource dir.
 */
public class VideoCopyTask extends InputHandler<InputVideoComponent> {
    private String path;
    private Context context;

    public VideoCopyTask(Context context, String path) {
        // Only the application context is kept, and it is used only to read error strings.
        this.context = context.getApplicationContext();
        this.path = path;
    }

    @Override
    void process(@NonNull InputVideoComponent component, ComponentCallback callback) {
        InputBean bean = component.getInputBean();


        String vpath = component.getVideoPath();
        if (vpath == null) {
            // With no chosen video, the chain moves on so later steps still run.
            passOn(component, callback);
            return;
        }

        File dst = new File(VideoEditOptions.getResAbsolutePath(path, bean.path));
        // The destination's parent folder is created before the copy, so a new bean.path subfolder
        // does not make it fail.
        StorageUtils.ensureDir(dst.getParent());
        try {

            File src = new File(vpath);
            FileUtils.copyFile(src, dst);
            passOn(component, callback);
        } catch (FileNotFoundException fnfe) {
            callback.onError(component, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail)+"(1)", fnfe));
        } catch (IOException ioe) {
            callback.onError(component, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail)+"(2)", ioe));
        } catch (Exception e) {
            callback.onError(component, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail)+"(3)", e));
        }
    }
}
