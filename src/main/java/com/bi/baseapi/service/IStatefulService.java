/*
 * Base class that tracks a service's lifecycle in one int: 0 before init, 1 after init(), 2 after
 * stop(). start() calls init() with the application context only while the status is still 0. If
 * the status is anything else, start() just logs it. After stop() the status is 2, so a later
 * start() does not initialise again.
 */
package com.bi.baseapi.service;

import android.content.Context;

import androidx.annotation.CallSuper;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

public abstract class IStatefulService implements ServiceLifecycle {

    /**
     * Subclasses that override init or stop must call super; otherwise the status stays put and
     * start() may run init twice.
     */
    int status = 0;

    /**
     * ### lazy-start: 尝试启动
     * 默认需要根据情况做 [init()]
     */
    @CallSuper
    public synchronized void start() {
        int curStatus = getStatus();
        if (curStatus != 0) {
            MLog.info(IStatefulService.class.getSimpleName(), "unknow status:" + curStatus);
        } else {
            init(BasicConfig.getInstance().getAppContext());
        }
    }

    /**
     * ### get-status: 获得当前状态
     */
    public int getStatus() {
        return status;
    }

    /**
     * #### stop: 关闭
     */
    @CallSuper
    @Override
    public void stop() {
        status = 2;
    }

    /**
     *#### init：子类在适当时机调用此方法以表示初始化完成
     */
    @CallSuper
    @Override
    public void init(Context context) {
        status = 1;
    }
}
