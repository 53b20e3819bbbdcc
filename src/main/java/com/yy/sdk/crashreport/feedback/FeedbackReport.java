/*
 * Public entry points for sending feedback. Each one builds a FeedbackInfo and hands it to
 * ReportUploader with a callback that logs the outcome under the report id. The overloads without
 * a level pass 0 as the debug level. The image and screenshot variants also delete everything in
 * fileList once the upload reports back, whether it succeeded or failed, while plain feedback
 * leaves its files in place.
 */
package com.yy.sdk.crashreport.feedback;

import android.app.Activity;

import com.yy.sdk.crashreport.Log;
import com.yy.sdk.crashreport.ReportUploader;

public class FeedbackReport {

	private static final String TAG = "FeedbackReport";

	public static void submitFeedback(String message) {
		submitFeedback(0, message);
	}

	public static void submitFeedbackWithImages(String message, String... imagesPaths) {
		submitFeedbackWithImages(0, message, imagesPaths);
	}

	public static void submitFeedbackWithScreenshot(String message, Activity activity) {
		submitFeedbackWithScreenshot(0, message, activity);
	}

	public static void submitFeedback(int debugLevel, String message) {
		// The message fills the factory's versionTag parameter and debugLevel its code parameter.
		final FeedbackInfo feedbackInfo = FeedbackInfo.generateFeedbackInfo(debugLevel, message);
		ReportUploader.submitFeedback(feedbackInfo, new ReportUploader.Callback() {
			@Override
			public void onResult(String name, boolean result, int errorCode, String errorContent) {
				// feedbackInfo is final so the anonymous callback can read crashId. The result
				// flag picks the word "success" or "failed".
				Log.i(TAG, String.format("feedback[id = %s] report %s [status code = %s, ret = %s]", feedbackInfo.crashId,
						result? "success" : "failed", errorCode, errorContent));
			}
		});
	}

	public static void submitFeedbackWithImages(int debugLevel, String message, String... imagesPaths) {
		final FeedbackInfo feedbackInfo = FeedbackInfo.generateFeedbackInfo(debugLevel, message, imagesPaths);
		ReportUploader.submitFeedback(feedbackInfo, new ReportUploader.Callback() {
			@Override
			public void onResult(String name, boolean result, int errorCode, String errorContent) {
				Log.i(TAG, String.format("feedback[id = %s] report %s [status code = %s, ret = %s]", feedbackInfo.crashId,
						result? "success" : "failed", errorCode, errorContent));
				// clearFiles gets the whole fileList, which also holds the user log files added by
				// the base factory, not only the attached images.
				feedbackInfo.clearFiles(feedbackInfo.fileList);
			}
		});
	}

	public static void submitFeedbackWithScreenshot(int debugLevel, String message, Activity activity) {
		final FeedbackInfo feedbackInfo = FeedbackInfo.generateFeedbackInfo(debugLevel, message, activity);
		ReportUploader.submitFeedback(feedbackInfo, new ReportUploader.Callback() {
			@Override
			public void onResult(String name, boolean result, int errorCode, String errorContent) {
				Log.i(TAG, String.format("feedback[id = %s] report %s [status code = %s, ret = %s]", feedbackInfo.crashId,
						result? "success" : "failed", errorCode, errorContent));
				// This runs only after the upload reports back, so the screenshot written for this
				// report is removed for a true or a false result alike.
				feedbackInfo.clearFiles(feedbackInfo.fileList);
			}
		});
	}
}
