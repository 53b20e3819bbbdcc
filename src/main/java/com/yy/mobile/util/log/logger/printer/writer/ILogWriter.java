package com.yy.mobile.util.log.logger.printer.writer;

public interface ILogWriter {
    /**
     * 写日志文件
     *
     * @param msg
     */
    void writer(String msg);

    /**
     * 关闭日志打印
     */
    void close();
}
