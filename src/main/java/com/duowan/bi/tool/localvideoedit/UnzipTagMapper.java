package com.duowan.bi.tool.localvideoedit;

import com.bytedance.bdtracker.b11;

/**
 * Turns an unzip signal into {url, zipPath, targetDir}, read from the owning function.
 */
class UnzipTagMapper implements b11<Object, Object[]> {

    public UnzipTagMapper(UnzipFunction owner) {
        this.owner = owner;
    }

    UnzipFunction owner;

    @Override
    public Object[] apply(Object o1) throws Exception {
        return new Object[]{owner.url, owner.zipPath, owner.targetDir};
    }
}
