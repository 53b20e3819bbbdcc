/*
 * Shows or hides a resource by comparing its recorded file length with a fixed limit, in a
 * direction chosen by op.
 */
package com.yy.bimodule.resourceselector.resource.filter;

import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

/**
 * 文件大小限制过滤器
 */

public final class FileLengthDisplayFilter extends DisplayFilter {
    private @Op.OpType
    int op;
    private long limitFileLength;

    /**
     * 构造函数
     *
     * @param op              运算符 {@link Op}
     * @param limitFileLength 大于小于该大小的媒体都不显示
     */
    public FileLengthDisplayFilter(@Op.OpType int op, long limitFileLength) {
        this.op = op;
        this.limitFileLength = limitFileLength;
    }

    @Override
    public boolean display(LocalResource localResource) {
        // With op 1, lengths up to and including the limit are shown; any other op shows only
        // larger files. For example, with a limit of 1024, a file of length 1024 is shown only
        // under op 1.
        if (op == 1) {
            return localResource.fileLength <= limitFileLength;
        } else {
            return localResource.fileLength > limitFileLength;
        }
    }

}
