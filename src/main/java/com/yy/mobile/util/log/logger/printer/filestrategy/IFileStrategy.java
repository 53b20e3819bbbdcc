/*
 * Chooses the file log output goes to; SectionFileStrategy rotates it by minute stamp and size.
 */
package com.yy.mobile.util.log.logger.printer.filestrategy;

import java.io.File;

public interface IFileStrategy {
    public File getFile();
    public void updatePath(String logDir, String logName, String dirPerffix);
    public File createNewFileForce();
}
