/*
 * FileRequestException subtype with the usual four constructors, each passing its message and
 * cause straight to the superclass.
 */
package com.yy.mobile.file;

/**
 * com.yy.mobile.file
 * 
 */
public class NoDataDirectoryException extends FileRequestException {
    public NoDataDirectoryException() {
    }

    public NoDataDirectoryException(String msg) {
        super(msg);
    }

    public NoDataDirectoryException(String msg, Throwable e) {
        super(msg, e);
    }

    public NoDataDirectoryException(Throwable e) {
        super(e);
    }
}
