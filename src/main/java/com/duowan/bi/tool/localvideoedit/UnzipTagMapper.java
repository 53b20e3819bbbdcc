/*
 * Maps the single unzip emission, whose value is ignored, to an array of the owning
 * UnzipFunction's url, zipPath and targetDir, in that order.
 */
package com.duowan.bi.tool.localvideoedit;

import io.reactivex.functions.Function;

class UnzipTagMapper implements Function<Object, Object[]> {

    public UnzipTagMapper(UnzipFunction owner) {
        this.owner = owner;
    }

    UnzipFunction owner;

    @Override
    public Object[] apply(Object o1) throws Exception {
        return new Object[]{owner.url, owner.zipPath, owner.targetDir};
    }
}
