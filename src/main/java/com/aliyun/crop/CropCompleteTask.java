/*
 * Reports crop completion to the context's callback with a duration of zero, when a callback is
 * set.
 */
package com.aliyun.crop;

class CropCompleteTask implements Runnable {
	
	final CropContext cropper;
	
	CropCompleteTask(CropContext cropper) {
		this.cropper = cropper;
	}

	@Override
	public void run() {
		if (this.cropper.callback != null) {
			this.cropper.callback.onComplete(0L);
		}
	}

}
