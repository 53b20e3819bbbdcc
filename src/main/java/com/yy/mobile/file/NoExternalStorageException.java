/*
 * FileRequestException subtype whose no-argument form carries a fixed message, so callers can
 * catch this case alone.
 */
package com.yy.mobile.file;

/**
 * External storage is not mounted, or the data folder can't be made on it.
 */
public class NoExternalStorageException extends FileRequestException {
    public NoExternalStorageException() {
        super("no external storage");
    }

    public NoExternalStorageException(String msg) {
        super(msg);
    }
}
