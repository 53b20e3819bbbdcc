/*
 * Runnable that pushes a parameterless debug "import" event, code 9002, to the logger registered
 * under ImportContext's class name when one exists.
 */
package com.aliyun.qupai.import_core;

import com.aliyun.log.core.AliyunLogger;
import com.aliyun.log.core.LoggerRegistry;

class ImportDoneLogTask implements Runnable {

    ImportDoneLogTask(ImportContext importContext) {
    }

    @Override
    public void run() {
        AliyunLogger logger = LoggerRegistry.getLogger(ImportContext.class.getName());
        if (null != logger) {
            logger.pushLog(null, "debug", "svideo_standard", "import", 9002);
        }
    }
}
