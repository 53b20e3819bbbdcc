/*
 * Builds one ANR report record with a random id, the activity history, report metadata and a list
 * of files to send. The files are, in order, the user log file if its path is non-empty, the user
 * log list when enabled and allowed, a file of main-thread stacks sampled in the last ten seconds,
 * a log holding the system's long error message, and the newest trace file under /data/anr. A
 * static flag decides whether the user log list is added. clearFiles deletes those files once an
 * upload has succeeded.
 */
package com.yy.sdk.crashreport.anr;

import android.app.ActivityManager;

import com.yy.sdk.crashreport.ActivityHistory;
import com.yy.sdk.crashreport.CrashReport;
import com.yy.sdk.crashreport.ReportInfo;
import com.yy.sdk.crashreport.ReportUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;

public class ANRInfo extends ReportInfo {
    public static String ANRBlock = "ANRBlock";
    /**
     * Set through setANRUploadWithUserLog; it applies to every report built after the change.
     */
    private static boolean sUploadWithUserLogs = true;

    /**
     * Each call overwrites the same file, because FileOutputStream truncates it. Its content is
     * ArrayList.toString() of the formatted entries: brackets around the list and ", " between
     * items.
     */
    private static String generateANRFile() {
        String filePath = ReportUtils.getDumpDirectory() + File.separator + "crash_traces.txt";
        File destFile = new File(filePath);
        try {
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(destFile);
            // Window is now minus 10000 ms up to now, and both bounds are exclusive in
            // StackSampler.
            out.write(
                    CatonChecker.getIns().getThreadStackEntries(
                            System.currentTimeMillis() - 10 * 1000,
                            System.currentTimeMillis()
                    ).toString().getBytes()
            );
            out.close();
        } catch (Exception e) {
            // On failure the path is still returned, so the file list may name a file that is
            // missing or partly written.
            e.printStackTrace();
        }
        return filePath;
    }

    public static ANRInfo generateANRInfo(ActivityManager.ProcessErrorStateInfo aei) {
        ANRInfo info = new ANRInfo();
        // The random id names the error-state log file and is the key used to delete the database
        // row after upload.
        info.crashId = UUID.randomUUID().toString();

        info.history = ActivityHistory.INSTANCE.getHistory();

        // generate nyy data
        info.nyyData = ReportUtils.getNyyData(info.crashId, "ANR_CRASH", System.currentTimeMillis(), aei.shortMsg, 0);

        String uploadLogFiles = CrashReport.getUserLogFile();
        if (uploadLogFiles.length() > 0) {
            info.fileList.add(uploadLogFiles);
        }

        // Both the static flag and CrashReport's check must allow it before the user log list is
        // appended.
        if (sUploadWithUserLogs && CrashReport.checkUserLogListNum()) {
            info.fileList.addAll(CrashReport.getUserLogList());
        }

        String tracesFile = generateANRFile();
        info.fileList.add(tracesFile);

        // Named after the crash id, so several pending reports don't overwrite each other's log.
        String errorStateFile = generateErrorStateLogFile(info.crashId, aei);
        info.fileList.add(errorStateFile);

        String anrFile = getLastAnrFile();
        info.fileList.add(anrFile);

        return info;
    }

    private static String generateErrorStateLogFile(String id, ActivityManager.ProcessErrorStateInfo aei) {
        String filePath = ReportUtils.getDumpDirectory() + File.separator + "crash_" + id + ".log";
        File destFile = new File(filePath);

        try {
            if (!destFile.exists()) {
                destFile.createNewFile();
            }

            FileOutputStream out = new FileOutputStream(destFile);
            // Written with the platform default charset.
            out.write(aei.longMsg.getBytes());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filePath;
    }

    /**
     * Returns the most recently modified regular file under /data/anr whose name contains "trace".
     * It falls back to the default path when no file matches or when listing fails: listFiles
     * gives null, and the resulting exception ends in the catch.
     */
    private static String getLastAnrFile() {
        try {
            File anrDir = new File("/data/anr");
            File[] tmpFiles = anrDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (file.isDirectory()) {
                        return false;
                    }

                    if (!file.getName().contains("trace")) {
                        return false;
                    }
                    return true;
                }
            });

            // Starting at -1 lets a file whose lastModified is 0 still be chosen.
            long lastModified = -1;
            String anrFileName = "/data/anr/traces.txt";//Default file name.
            for (int i = 0; i < tmpFiles.length; i++) {
                if (tmpFiles[i].lastModified() > lastModified) {
                    lastModified = tmpFiles[i].lastModified();
                    anrFileName = tmpFiles[i].getAbsolutePath();
                }
            }
            return anrFileName;
        } catch (Exception e) {
            return "/data/anr/traces.txt";
        }
    }

    public static void setANRUploadWithUserLog(boolean uploadWithUserLog) {
        sUploadWithUserLogs = uploadWithUserLog;
    }

    @Override
    public void clearFiles(List<String> fileList) {
        // Null entries and entries exactly equal to "traces.txt" are skipped; every other existing
        // path is deleted.
        for (String filePath : fileList) {
            //keep system file.
            if (null == filePath || filePath.equals("traces.txt")) {
                continue;
            }
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

}
