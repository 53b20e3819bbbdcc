/*
 * Receives native transcoder callbacks for one CropContext. It posts errors, progress and exit to
 * the context's handler as tasks, and sets up an offscreen EGL surface when asked to render.
 */
package com.aliyun.crop;

import android.util.Log;

import com.aliyun.crop.supply.CropCallback;
import com.duanqu.transcode.NativeTranscode;

class TranscodeListener implements NativeTranscode.TranscodeCallback {
    
    final CropContext cropper;
    
    TranscodeListener(CropContext cropper) {
        this.cropper = cropper;
    }
    
    @Override
    public void onError(int error) {
        // The context's native error handling runs on the callback thread, before the error task
        // is posted.
        CropContext.handleNativeError(cropper, error);
        cropper.handler.post(new ErrorTask(this, error));
    }

    @Override
    public void onExit(long bitrate) {
        // state 1: crop still running, i.e. finished normally
        if (this.cropper.state == 1) {
            CropContext.reportCropComplete(this.cropper, this.cropper.startTime);
        }
        // Only startTime is cleared here; ExitTask resets the state under the lock.
        this.cropper.startTime = 0L;
        this.cropper.handler.post(new ExitTask(this, bitrate));
    }

    @Override
    public void onRender() {
        Log.d("cropRender", "onrender");
        // The pbuffer surface, sized to the output dimensions, is created on the first render and
        // reused after that.
        if (cropper.surface == null) {
            this.cropper.surface = this.cropper.egl.createPBufferSurface(
                    this.cropper.param.getOutputWidth(), this.cropper.param.getOutputHeight());
        }

        this.cropper.egl.makeCurrent(this.cropper.surface);
    }

    @Override
    public void onProgress(int count) {
        this.cropper.handler.post(new ProgressTask(this, count));
    }

    @Override
    public void onPartComplete(int path) {
        CropCallback call = this.cropper.callback;
    }
}
