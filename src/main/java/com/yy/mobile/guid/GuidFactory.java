/*
 * Returns one lazily created GuidImpl, shared by all callers and guarded by the class lock.
 */
package com.yy.mobile.guid;

/**
 * IGuid的工厂类(同步辅助类)
 */
public class GuidFactory {

    /**
     * 简单的实现，使用synchronized
     */
    public synchronized static IGuid getInstance() {
        if(sInstance == null) {
            sInstance = new GuidImpl();
        }
        return sInstance;
    }

    private static IGuid sInstance;
}
