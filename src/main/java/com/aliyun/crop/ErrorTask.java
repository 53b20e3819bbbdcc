/*
 * Runnable posted by TranscodeListener.onError that turns the native error code into an error for
 * the callback, then returns the crop state to idle.
 */
package com.aliyun.crop;

import com.aliyun.querrorcode.AliyunErrorCodeInternal;

class ErrorTask implements Runnable {

	final TranscodeListener listener;
	final int errorCode;
	
	ErrorTask(TranscodeListener listener, int errorCode) {
		this.listener = listener;
		this.errorCode = errorCode;
	}
	
	@Override
	public void run() {
		if(this.listener.cropper.callback != null) {
			this.listener.cropper.callback.onError(AliyunErrorCodeInternal.getErrorByNative(errorCode));
		}
		// The reset comes after the callback and is taken under the shared lock.
		synchronized (this.listener.cropper.lock) {
			this.listener.cropper.state = 0;
		}
	}

}
