/*
 * Runnable that, when run, throws a RuntimeException whose cause is the given throwable and whose
 * message is that throwable's stack trace text.
 */
package com.yy.mobile.util.taskexecutor;

class YYTaskExecutorClosure1x1 implements Runnable {

    final YYTaskExecutorClosure owner;
    final Throwable throwable;

    YYTaskExecutorClosure1x1(YYTaskExecutorClosure owner, Throwable throwable) {
        this.owner = owner;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        throw new RuntimeException(YYTaskExecutor.getStackTraceString(throwable), throwable);
    }
}
