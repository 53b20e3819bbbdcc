/*
 * Runnable that pushes a debug "cut" event, code 8003, to the CropContext logger when one is
 * registered, carrying the given error code under key "ec".
 */
package com.aliyun.crop;

import com.aliyun.log.core.AliyunLogger;

import java.util.HashMap;
import java.util.Map;

class CropErrorLogTask implements Runnable {

    final int errorCode;

    /**
     * Only the error code is kept; the context argument is not used.
     */
    CropErrorLogTask(CropContext cropContext, int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<>();
        params.put("ec", String.valueOf(errorCode));
        AliyunLogger logger = com.aliyun.log.core.LoggerRegistry.getLogger(CropContext.class.getName());
        if (null != logger) {
            logger.pushLog(params, "debug", "svideo_standard", "cut", 8003);
        }
    }
}
