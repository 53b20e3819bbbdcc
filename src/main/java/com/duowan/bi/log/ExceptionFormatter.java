package com.duowan.bi.log;

public class ExceptionFormatter {
    /**
     * Returns null for a null throwable, toString alone when there is no stack frame, otherwise
     * "toString:[file,method, line]" taken from the top stack frame.
     */
    public static String format(Throwable throwable) {
        if (throwable == null) {
            return null;
        }

        StackTraceElement[] stack = throwable.getStackTrace();
        if (stack.length == 0) {
            return throwable.toString();
        }
        // 获取堆栈中第1个元素
        StackTraceElement traceElement = stack[0];
        return String.format("%s:[%s,%s, %s]", throwable.toString(), traceElement.getFileName(), traceElement.getMethodName(), traceElement.getLineNumber());
    }
}
