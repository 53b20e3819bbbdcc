/*
 * Single-method callback that receives a log file name string.
 */
package com.yy.mobile.util.log.logger.printer.writer;

public interface IPrinterListener {
    void onLogFileNameChanged(String filename);
}
