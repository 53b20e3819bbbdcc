package com.aliyun.log.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Aliyun log SDK's registry, which can't be had here: one logger per name,
 * made on first use.
 */
public class LoggerRegistry {

    private static final ConcurrentHashMap<String, AliyunLogger> LOGGERS = new ConcurrentHashMap<>();

    public static AliyunLogger getLogger(String name) {
        AliyunLogger logger = LOGGERS.get(name);
        if (logger == null) {
            LOGGERS.putIfAbsent(name, new AliyunLogger());
            logger = LOGGERS.get(name);
        }
        return logger;
    }
}
