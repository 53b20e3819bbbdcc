package com.aliyun.querrorcode;

/**
 * Stand-in for the Aliyun SDK's error code table, which can't be had here: native codes are
 * negative in the engine and reported as their positive value.
 */
public class AliyunErrorCodeInternal {

    public static int getErrorByNative(int nativeCode) {
        return nativeCode < 0 ? -nativeCode : nativeCode;
    }
}
