/*
 * Builds the record for one user feedback report. Every factory starts from a shared base that
 * holds a fresh random id, the activity history, the encoded report data and the user log files,
 * then adds attachments. The Activity variant captures the current window as a JPEG named after
 * the report id, and the path variant keeps only files that exist. The resulting fileList is what
 * callers upload and then delete.
 */
package com.yy.sdk.crashreport.feedback;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.yy.sdk.crashreport.ActivityHistory;
import com.yy.sdk.crashreport.CrashReport;
import com.yy.sdk.crashreport.Log;
import com.yy.sdk.crashreport.ReportInfo;
import com.yy.sdk.crashreport.ReportUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Feedback report info.
 *
 * @hide
 */
public class FeedbackInfo extends ReportInfo {

	private static final String TAG = "FeedbackReport";

	/**
	 * The random UUID becomes crashId and is also passed to getNyyData with the "FEEDBACK" kind
	 * and the current time, so the encoded data and any screenshot file name share one id.
	 */
	private static FeedbackInfo generateBaseFeedbackInfo(int code, String versionTag) {
		FeedbackInfo feedbackInfo = new FeedbackInfo();

		feedbackInfo.crashId = UUID.randomUUID().toString();
		feedbackInfo.history = ActivityHistory.INSTANCE.getHistory();
		feedbackInfo.nyyData = ReportUtils.getNyyData(
				feedbackInfo.crashId, "FEEDBACK", System.currentTimeMillis(), versionTag, code);

		String userLogFile = CrashReport.getUserLogFile();
		// An empty path means there is no user log file, so nothing is attached.
		if (userLogFile.length() > 0) {
			feedbackInfo.fileList.add(userLogFile);
		}
		List<String> userLogList = CrashReport.getUserLogList();
		// A null or empty list adds nothing, and the base may end up with no files at all.
		if (userLogList != null && !userLogList.isEmpty()) {
			feedbackInfo.fileList.addAll(userLogList);
		}

		return feedbackInfo;
	}

	public static FeedbackInfo generateFeedbackInfo(int code, String versionTag) {
		return generateBaseFeedbackInfo(code, versionTag);
	}

	private static String getScreenshot(String uuid, Activity activity) {
		// get current activity's root view
		View rootView = activity.findViewById(android.R.id.content).getRootView();
		// The earlier drawing-cache flag is saved so it can be restored after the capture, which
		// leaves the view as the caller had it.
		boolean isDrawCacheEnable = rootView.isDrawingCacheEnabled();
		rootView.setDrawingCacheEnabled(true);
		Bitmap bitmap = rootView.getDrawingCache();

		// The file goes into the dump directory as "<crashId>.jpg", so each report writes its own
		// screenshot and never overwrites another's.
		String screenshotPath = ReportUtils.getDumpDirectory() + File.separator + uuid + ".jpg";
		File screenshotFile = new File(screenshotPath);
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(screenshotFile);
			if (bitmap != null) {
				// Quality 100 is the highest JPEG quality setting, which keeps the screenshot
				// close to the screen at the cost of file size.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			}
			os.flush();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "create screenshot failed", e);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		rootView.setDrawingCacheEnabled(isDrawCacheEnable);
		return screenshotPath;
	}

	public static FeedbackInfo generateFeedbackInfo(int debugLevel, String message, Activity activity) {
		FeedbackInfo feedbackInfo = generateBaseFeedbackInfo(debugLevel, message);

		String paths = getScreenshot(feedbackInfo.crashId, activity);
		if (paths != null && paths.length() > 0) {
			feedbackInfo.fileList.add(paths);
		}

		return feedbackInfo;
	}

	public static FeedbackInfo generateFeedbackInfo(int debugLevel, String message, String... imagePaths) {
		FeedbackInfo feedbackInfo = generateBaseFeedbackInfo(debugLevel, message);

		// Null entries and paths missing at build time are dropped. An empty array leaves only the
		// base files.
		for (String imagePath : imagePaths) {
			if (imagePath != null && (new File(imagePath).exists())) {
				feedbackInfo.fileList.add(imagePath);
			}
		}

		return feedbackInfo;
	}

}
