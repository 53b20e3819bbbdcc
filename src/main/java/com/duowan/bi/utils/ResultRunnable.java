/*
 * Runs source.doUpload() on the current thread and passes its result with listener to
 * ThreadUtils.postToMainThread.
 */
package com.duowan.bi.utils;

import com.ixtebex.lang.utils.ThreadUtils;

class ResultRunnable implements Runnable {
	MediaFileUtils.UploadTask source;
	ThreadUtils.Callback1 listener;

	@Override
	public void run() {
		ThreadUtils.postToMainThread(listener, source.doUpload());
	}
}
