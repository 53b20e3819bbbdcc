package com.duowan.bi.tool;

import android.app.Activity;

import com.duowan.bi.common.WeakReferenceHolder;
import com.duowan.bi.utils.MediaFileUtils;
import com.ixtebex.lang.utils.ThreadUtils;

import java.io.File;

/**
 * Holds the activity weakly. The expiry cleanup runs only while the activity is alive and not
 * finishing, so nothing is deleted after it closes.
 */
public class FileSaveTask extends WeakReferenceHolder<Activity> {
    private long delayMillis;

    private File file;

    public FileSaveTask(Activity activity) {
        super(activity);
    }

    /**
     * Each call overwrites the shared fields. A later call before the task runs changes what an
     * earlier task uses.
     */
    public void schedule(File file, long delayMillis) {
        this.file = file;
        this.delayMillis = delayMillis;
        ThreadUtils.submitTask(new SaveRunnable());
    }

    private class SaveRunnable implements Runnable {
        @Override
        public void run() {
            Activity activity = get2();
            if (activity != null && !activity.isFinishing()) {
                // delayMillis is passed on as the expiry age. The task is not delayed by it.
                MediaFileUtils.deleteExpiredFiles(file, delayMillis);
            }
        }
    }

}
