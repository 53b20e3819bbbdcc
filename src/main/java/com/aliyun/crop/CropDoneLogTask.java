/*
 * Runnable that pushes a parameterless debug "cut" event, code 8002, to the logger registered for
 * CropContext, when one exists.
 */
package com.aliyun.crop;

import com.aliyun.log.core.AliyunLogger;

class CropDoneLogTask implements Runnable {

    CropDoneLogTask(CropContext cropContext) {
    }

    @Override
    public void run() {
        AliyunLogger logger = com.aliyun.log.core.LoggerRegistry.getLogger(CropContext.class.getName());
        if (null != logger) {
            logger.pushLog(null, "debug", "svideo_standard", "cut", 8002);
        }
    }
}
