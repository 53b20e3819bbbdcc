/*
 * Carries one progress value from the native callback onto the handler's thread and passes it to
 * the crop callback, if one is set.
 */
package com.aliyun.crop;

class ProgressTask implements Runnable {

	final TranscodeListener listener;
	final int progress;
	
	ProgressTask(TranscodeListener listener, int progress) {
		this.listener = listener;
		this.progress = progress;
	}
	
	@Override
	public void run() {
		if (this.listener.cropper.callback != null) {
			this.listener.cropper.callback.onProgress(progress);
		}
	}

}
