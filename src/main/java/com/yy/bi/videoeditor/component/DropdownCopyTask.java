/*
 * Chain step that copies the files behind the chosen dropdown option onto the paths the input bean
 * expects. Both sides are resolved under the resource directory given at construction. The uiinfo
 * copy runs first and a failure there is only logged. Failures in the main path copy are reported
 * to the callback as VideoEditException. passOn still runs afterwards in every case, so the chain
 * continues even after an onError. When no option is selected, process returns without calling
 * passOn.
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
import java.io.IOException;

public class DropdownCopyTask extends InputHandler<DropdownComponent> {
    private Context context;
    private String path;

    public DropdownCopyTask(Context context, String path) {
        // Only the application context is kept, and it is used only to read error strings.
        this.context = context.getApplicationContext();
        this.path = path;
    }

    @Override
    void process(@NonNull DropdownComponent component, ComponentCallback callback) {
        InputBean bean = component.getInputBean();
        InputBean.Dropdown selected = component.getSelected();
        if (selected == null) {
            return;
        }

        try {
            File src = new File(VideoEditOptions.getResAbsolutePath(path, selected.uiinfoPath));
            File dst = new File(VideoEditOptions.getResAbsolutePath(path, bean.uiinfoPath));
            // The destination folder is created first so the copy does not fail on a missing
            // directory.
            StorageUtils.ensureDir(dst.getParent());

            FileUtils.copyFile(src, dst);
        } catch (IOException ioe) {
            // a failed uiinfo copy is only logged
            ioe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            File src = new File(VideoEditOptions.getResAbsolutePath(path, selected.path));
            File dst = new File(VideoEditOptions.getResAbsolutePath(path, bean.path));
            StorageUtils.ensureDir(dst.getParent());

            FileUtils.copyFile(src, dst);
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // A copy fail string with the IO cause is reported; a different string marks other
            // exceptions below.
            callback.onError(component, new VideoEditException(context.getString(R.string.video_exception_copy_fail1), ioe));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(component, new VideoEditException(context.getString(R.string.video_exception_copy_fail2), e));
        } finally {
            passOn(component, callback);
        }
    }
}
