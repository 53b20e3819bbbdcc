/*
 * Runnable that pushes a debug "import" event, code 9003, to the ImportContext logger, then calls
 * updateRequestID on it.
 */
package com.aliyun.qupai.import_core;

import com.aliyun.log.core.AliyunLogger;
import com.aliyun.log.core.LoggerRegistry;

class ImportEndLogTask implements Runnable {

    ImportEndLogTask(ImportContext importContext) {
    }

    @Override
    public void run() {
        AliyunLogger logger = LoggerRegistry.getLogger(ImportContext.class.getName());
        if (null != logger) {
            logger.pushLog(null, "debug", "svideo_standard", "import", 9003);
            // Runs after the push, so the event goes out before this update.
            logger.updateRequestID();
        }
    }
}
