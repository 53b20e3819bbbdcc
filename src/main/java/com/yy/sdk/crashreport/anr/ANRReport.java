/*
 * Connects ANR detection to storage and upload. The constructor creates a per-app ReportDB and an
 * ANRDetector whose listener first calls the optional external listener and then reportANR.
 * reportANR builds an ANRInfo, saves it, sends the report, then uploads its files. The detector is
 * re-armed only in the report callback, so only one ANR is handled at a time. A successful upload
 * deletes the files and the database row; otherwise the row stays, and start() retries every
 * stored report before enabling detection.
 */
package com.yy.sdk.crashreport.anr;

import android.app.ActivityManager;
import android.content.Context;

import com.yy.sdk.crashreport.Log;
import com.yy.sdk.crashreport.ReportDB;
import com.yy.sdk.crashreport.ReportUploader;
import com.yy.sdk.crashreport.ReportUtils;

import java.util.List;

public class ANRReport {
    private static final String TAG = "ANRReport";

    private final ReportDB<ANRInfo> mANRDB;
    private final ANRDetector mANRDetector;
    private ANRDetector.ANRListener mANRListener;


    public ANRReport(Context context, long interval) {
        // The app id in the name keeps each app's pending reports in its own database.
        String dbName = "ANRDB_" + ReportUtils.getAppId();
        mANRDB = new ReportDB<ANRInfo>(context, dbName);

        // create ANR detector
        mANRDetector = new ANRDetector(context, new ANRDetector.ANRListener() {
            public void onANRDetected(ActivityManager.ProcessErrorStateInfo aei) {
                // Runs on the detector's Timer thread; the external listener is optional and is
                // called before the report is built.
                if (null != mANRListener) {
                    Log.i("mANRListener", mANRListener.toString());
                    mANRListener.onANRDetected(aei);
                }

                reportANR(aei);
            }
        }, interval);

    }

    private void reportANR(ActivityManager.ProcessErrorStateInfo aei) {
        final ANRInfo anrInfo = ANRInfo.generateANRInfo(aei);
        // Stored before any network call, so a report whose upload fails or never finishes can be
        // retried by start().
        mANRDB.add(anrInfo);

        // send report data and upload traces.txt together.
        ReportUploader.reportANR(anrInfo, new ReportUploader.Callback() {
            @Override
            public void onResult(String name, boolean success, int statusCode, String ret) {
                Log.i(
                        TAG,
                        String.format("anr report[id = %s] report %s [status code = %s, ret = %s]", anrInfo.crashId, success ? "success" : "failed", statusCode, ret)
                );

                // Re-armed whatever the result, so a failed report still lets later ANRs be
                // detected.
                mANRDetector.start();
            }
        });

        uploadANR(anrInfo);
    }

    private void uploadANR(final ANRInfo anrInfo) {
        // upload traces.txt
        ReportUploader.uploadANR(anrInfo, new ReportUploader.Callback() {
            @Override
            public void onResult(String name, boolean success, int statusCode, String ret) {
                Log.i(
                        TAG,
                        String.format("upload anr[id = %s] %s [status code = %s, ret = %s]", anrInfo.crashId, success ? "success" : "failed", statusCode, ret)
                );

                // Only success with status 200 or 201 clears anything; any other result keeps the
                // files and the row for a later start().
                if (!success || (statusCode != 201 && statusCode != 200)) {
                    return;
                }

                anrInfo.clearFiles(anrInfo.fileList);
                mANRDB.delete(anrInfo.crashId);
            }
        });
    }

    public void setANRListener(final ANRDetector.ANRListener l) {
        mANRListener = l;
    }

    public void setANRUploadWithUserLog(boolean uploadWithUserLog) {
        ANRInfo.setANRUploadWithUserLog(uploadWithUserLog);
    }

    public void start() {
        Log.i(TAG, "upload all ANRs");
        // Retries every stored report, including any whose upload earlier failed.
        List<ANRInfo> allANRs = mANRDB.getAll();
        for (ANRInfo anr : allANRs) {
            uploadANR(anr);
        }

        mANRDetector.start();
    }
}
