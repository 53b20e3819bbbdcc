/*
 * Deletes each entry in BoxLog's log directory whose name contains "boxlog-" but is not today's
 * file name, recursing into directories. Unrelated files stay, and every failure is caught and
 * printed.
 */
package com.ixtebex.lang.utils;

import java.io.File;

/**
 * 日志清理
 * 删除当前日志文件以外的日志文件
 */
final class LogCleaner implements Runnable {

    @Override
    public void run() {
        try {
            String currentLogFileName = BoxLog.currentLogFileName();
            // Does nothing when the directory is unset, missing or not a directory.
            if (BoxLog.logDirectory != null && BoxLog.logDirectory.exists() && BoxLog.logDirectory.isDirectory()) {
                File[] fileList = BoxLog.logDirectory.listFiles();
                if (fileList != null && fileList.length > 0) {
                    for (File file : fileList) {
                        if (file != null && file.exists()) {
                            if (!currentLogFileName.equals(file.getName())) {
                                if (BoxLog.isBoxLogFile(file.getName())) {
                                    FileUtils.deleteRecursively(file);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

}
