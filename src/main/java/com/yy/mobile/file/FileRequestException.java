/*
 * Checked exception for a failed file request, with constructors for no detail, a message, a
 * cause, or both.
 */
package com.yy.mobile.file;

/**
 * A file request that failed.
 */
public class FileRequestException extends Exception {
    public FileRequestException() {
    }

    public FileRequestException(String msg) {
        super(msg);
    }

    public FileRequestException(String msg, Throwable e) {
        super(msg, e);
    }

    public FileRequestException(Throwable e) {
        super(e);
    }
}
