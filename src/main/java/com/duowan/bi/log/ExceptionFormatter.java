package com.duowan.bi.log;

public class ExceptionFormatter {
    /**
     * Returns null for a null throwable, otherwise "toString:[file,method, line]" taken from one
     * stack frame.
     */
    public static String format(Throwable throwable) {
        if (throwable == null) {
            return null;
        }

        StackTraceElement[] stack = throwable.getStackTrace();
        // 获取堆栈中第5个元素
        StackTraceElement traceElement = stack[4];
        return String.format("%s:[%s,%s, %s]", throwable.toString(), traceElement.getFileName(), traceElement.getMethodName(), traceElement.getLineNumber());
    }
}
