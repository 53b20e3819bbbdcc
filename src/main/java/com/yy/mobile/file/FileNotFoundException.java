/*
 * Being a FileRequestException, it reaches handlers of that type. Mind the same-named java.io
 * class when importing.
 */
package com.yy.mobile.file;

/**
 * The file a request reads does not exist.
 */
public class FileNotFoundException extends FileRequestException {
    public FileNotFoundException() {
    }

    public FileNotFoundException(String msg) {
        super(msg);
    }
}
