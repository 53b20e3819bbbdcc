/*
 * Shows or hides a media resource by comparing its duration in milliseconds with a fixed limit,
 * with the direction of the comparison picked by the op value.
 */
package com.yy.bimodule.resourceselector.resource.filter;

import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

/**
 * 媒体文件时长限制过滤器
 */

public final class DurationDisplayFilter extends DisplayFilter {

    private @Op.OpType
    int op;
    private long durationMs;

    /**
     * 构造函数
     *
     * @param op         运算符 {@link Op}
     * @param durationMs 大于小于该时长的媒体都不显示
     */
    public DurationDisplayFilter(@Op.OpType int op, long durationMs) {
        this.op = op;
        this.durationMs = durationMs;
    }

    @Override
    public boolean display(LocalResource localResource) {
        // With op 1, durations up to and including the limit are shown; any other op shows only
        // longer ones. For example, with a limit of 60000, a 60000 ms clip is shown only under op
        // 1.
        if (op == 1) {
            return localResource.durationMs <= durationMs;
        } else {
            return localResource.durationMs > durationMs;
        }
    }

}
