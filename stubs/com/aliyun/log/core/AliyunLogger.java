package com.aliyun.log.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Aliyun log SDK, which can't be had here: a logger that keeps the pushed
 * records in memory under the current request id instead of uploading them.
 */
public class AliyunLogger {

    /** One pushed record. */
    public static class Record {
        public final String requestId;
        public final String level;
        public final String product;
        public final String module;
        public final int event;
        public final Map<String, String> params;

        Record(String requestId, Map<String, String> params, String level, String product, String module, int event) {
            this.requestId = requestId;
            this.params = params == null ? new HashMap<String, String>() : new HashMap<>(params);
            this.level = level;
            this.product = product;
            this.module = module;
            this.event = event;
        }
    }

    private final List<Record> records = new ArrayList<>();
    private String requestId = UUID.randomUUID().toString();

    public synchronized void pushLog(Map<String, String> params, String level, String product, String module, int event) {
        records.add(new Record(requestId, params, level, product, module, event));
    }

    public synchronized void updateRequestID() {
        requestId = UUID.randomUUID().toString();
    }

    public synchronized List<Record> getRecords() {
        return new ArrayList<>(records);
    }
}
