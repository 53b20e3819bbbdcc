/*
 * Keeps resources by fileLength in bytes: op 1 keeps files no larger than the limit, and any other
 * op keeps strictly larger ones. With limit 2097152 and op 1, a 2097153-byte file is dropped.
 */
package com.dralavo.imageselector.filter;

import com.dralavo.imageselector.loader.LocalResource;

public final class FileLengthDisplayFilter extends DisplayFilter {
    private int op;
    private long limitFileLength;

    /**
     * @param limitFileLength 单位字节，例如2M=2048 * 1024
     */
    public FileLengthDisplayFilter(@Op.OpType int op, long limitFileLength) {
        this.op = op;
        this.limitFileLength = limitFileLength;
    }


    @Override
    public boolean display(LocalResource resource) {
        if(op == 1) {
            return resource.fileLength <= limitFileLength;
        } else {
            return resource.fileLength > limitFileLength;
        }
    }
}
