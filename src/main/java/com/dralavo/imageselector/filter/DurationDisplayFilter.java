/*
 * Keeps resources by durationMs against a fixed limit: op 1 keeps durations at or below it, and
 * any other op keeps those strictly above. With limit 60000 and op 1, a 60000 ms clip is kept.
 */
package com.dralavo.imageselector.filter;

import com.dralavo.imageselector.loader.LocalResource;

public final class DurationDisplayFilter extends DisplayFilter {
    private int op;
    private long durationMs;

    public DurationDisplayFilter(@Op.OpType int op, long durationMs) {
        this.op = op;
        this.durationMs = durationMs;
    }

    @Override
    public boolean display(LocalResource resource) {
        if(op == 1) {
            return resource.durationMs <= durationMs;
        } else {
            return resource.durationMs > durationMs;
        }
    }
}
