/*
 * Contract for a log sink; LocalFilePrinter implements it by formatting each entry and writing it
 * to a rotating file, with flush, path, buffering and listener controls.
 */
package com.yy.mobile.util.log.logger.printer;

import com.yy.mobile.util.log.logger.printer.writer.IPrinterListener;

public interface IPrinter {
    void flush(boolean swithFile);
    void log(String logLevel, long time, String name, String mtag, Throwable e, String msg, Object... args);
    void updatePath(String logDir, String logName, String dirPerffix);
    void setBuffered(boolean buffered);
    String getCurrentLogFilePath();
    void setListener(IPrinterListener listener);
}
