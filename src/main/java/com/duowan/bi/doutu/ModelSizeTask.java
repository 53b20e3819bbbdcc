/*
 * Main-thread continuation of ModelGenerateTask that opens the crop screen with the saved template
 * file and the decoded bitmap width as overlay padding.
 */
package com.duowan.bi.doutu;

class ModelSizeTask implements Runnable {
    private final ModelGenerateTask modelGenerateTask;
    final int width;

    ModelSizeTask(ModelGenerateTask modelGenerateTask, int width) {
        this.modelGenerateTask = modelGenerateTask;
        this.width = width;
    }

    @Override
    public void run() {
        modelGenerateTask.activity.launchCropActivity(modelGenerateTask.cacheDir, modelGenerateTask.modleFile, width);
    }
}
