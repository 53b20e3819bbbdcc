/*
 * Supplies IPrinter instances; LocalFilePrinterFactory returns a new LocalFilePrinter on each
 * call.
 */
package com.yy.mobile.util.log.logger.printer;

public interface IPrinterFactory {
    IPrinter getPrinter();
}
