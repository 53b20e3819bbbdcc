/*
 * Progress contract taking a position with its duration, plus a three-position range report.
 */
package com.yy.audioengine;

public interface TimedProgressCallback {

    void onProgress(long position, long duration);

    public void onProgressRange(long senderPosition, long callbackPosition, long currentPosition);
}
