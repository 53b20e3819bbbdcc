/*
 * Main-thread fallback posted when the face template cannot be generated; it reports MODE_MULTI
 * with the flag set and the current image path, finishing FaceSelectActivity.
 */
package com.duowan.bi.doutu;

import com.duowan.bi.ebevent.ResultPathEvent;

class ModelErrorTask implements Runnable {
    private final ModelGenerateTask modelGenerateTask;

    ModelErrorTask(ModelGenerateTask modelGenerateTask) {
        this.modelGenerateTask = modelGenerateTask;
    }

    @Override
    public void run() {
        modelGenerateTask.activity.postResult(ResultPathEvent.MODE_MULTI, true, modelGenerateTask.activity.imagePath, null);
    }
}
