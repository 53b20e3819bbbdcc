/*
 * Runs on the context's handler after the native transcode exits. It releases the transcoder,
 * then, under the lock, turns the running state into a completion callback with the stored value,
 * or the canceling state into a cancel callback. Both cases return the state to idle.
 */
package com.aliyun.crop;

class ExitTask implements Runnable {
	
	final TranscodeListener listener;
	final long duration;
	
	ExitTask(TranscodeListener listener, long duration) {
		this.listener = listener;
		this.duration = duration;
	}

	@Override
	public void run() {
		this.listener.cropper.transcoder.release();
		synchronized (this.listener.cropper.lock) {
			// state 1: running, 2: canceling, 0: idle
			if (this.listener.cropper.state == 1) {
				this.listener.cropper.state = 0;
				if (this.listener.cropper.callback != null) {
					this.listener.cropper.callback.onComplete(duration);
				}
			}else if(this.listener.cropper.state == 2){
				this.listener.cropper.state = 0;
				if (this.listener.cropper.callback != null) {
					this.listener.cropper.callback.onCancelComplete();
				}
			}
			
		}
	}

}
