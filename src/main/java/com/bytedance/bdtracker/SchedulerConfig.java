package com.bytedance.bdtracker;

import androidx.annotation.NonNull;

/**
 * Immutable set of scheduling values that can only be created through the nested builder. The
 * builder does no validation, so any value, including an endTime before startTime, is copied as
 * given. Fields whose setter was never called stay 0.
 */
public class SchedulerConfig {

    public final int timeoutSeconds;
    public final int retryLimit;
    public final int batchSize;
    public final int maxCount;

    public final long endTime;
    public final long startTime;
    public final int priority;
    public final int threshold;
    public final int sampleRate;
    public final int limitBytes;


    /**
     * Private, so SchedulerConfigBuilder.build is the only way to create an instance.
     */
    private SchedulerConfig(@NonNull SchedulerConfigBuilder builder) {
        timeoutSeconds = builder.timeoutSeconds;
        retryLimit = builder.retryLimit;
        batchSize = builder.batchSize;
        maxCount = builder.maxCount;
        endTime = builder.endTime;
        startTime = builder.startTime;
        priority = builder.priority;
        threshold = builder.threshold;
        sampleRate = builder.sampleRate;
        limitBytes = builder.limitBytes;
    }

    /**
     * Each setter returns this for chaining, e.g. new
     * SchedulerConfigBuilder().setStartTime(0).setEndTime(10).build() leaves every other field 0.
     */
    public static class SchedulerConfigBuilder {
        private int timeoutSeconds;
        private int retryLimit;
        private int batchSize;
        private int maxCount;
        private long endTime;
        private long startTime;
        private int priority;
        private int threshold;
        private int sampleRate;
        private int limitBytes;

        public SchedulerConfigBuilder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public SchedulerConfigBuilder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public SchedulerConfigBuilder setRetryLimit(int limit) {
            this.retryLimit = limit;
            return this;
        }

        public SchedulerConfigBuilder setTimeoutSeconds(int timeout) {
            this.timeoutSeconds = timeout;
            return this;
        }

        public SchedulerConfigBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public SchedulerConfigBuilder setThreshold(int threshold) {
            this.threshold = threshold;
            return this;
        }

        public SchedulerConfigBuilder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public SchedulerConfigBuilder setLimitBytes(int limitBytes) {
            this.limitBytes = limitBytes;
            return this;
        }

        public SchedulerConfigBuilder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public SchedulerConfigBuilder setBatchSize(int batchSize) {
            this.batchSize = batchSize;
            return this;
        }

        /**
         * Each call copies the builder's current values into a new instance, so later setter calls
         * never change configs already built.
         */
        public SchedulerConfig build() {
            return new SchedulerConfig(this);
        }
    }
}
