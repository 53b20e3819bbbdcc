/*
 * Holds a set of public numeric settings, an optional name and a list of string entries, all
 * filled in through a fluent builder. The private constructor gives each numeric field its
 * default, and create() is the only way to get an instance. Each setter stores its argument
 * unchanged and returns the same object, so calls chain, as in create().setLimit(5).setMode(2).
 * The fields are public, so callers can also read or write them directly, and nothing here checks
 * ranges or how fields relate to each other.
 */
package com.bytedance.bdtracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ConfigBuilder {
    public int bufferCount;
    public int interval;
    public int pageSize;
    public int batchSize = 1;
    public int delayMs;
    public int endIndex;
    public int flags;
    public int lastIndex;
    public int level;
    public int limit;
    public String name;
    public int offset;
    public int priority;
    public int quality;
    public int maxAgeDays;
    public int mode;
    public int retryCount;
    public int scaleType;
    public int sampleRate;
    public int startIndex;
    public int threadCount;
    public int threshold;
    public List<String> entries;




    /**
     * Sets the defaults: startIndex, endIndex, lastIndex, interval and threshold start at -1,
     * delayMs starts at 1500 and maxAgeDays at 90. name and entries are not set here, so they stay
     * null until their setters run.
     */
    private ConfigBuilder() {
        this.retryCount = 1;
        this.batchSize = 1;
        this.threadCount = 2;
        this.priority = 1;
        this.sampleRate = 1;
        this.maxAgeDays = 90;
        this.offset = 0;
        this.level = 2;
        this.mode = 1;
        this.limit = 3;
        this.startIndex = -1;
        this.endIndex = -1;
        this.lastIndex = -1;
        this.quality = 2;
        this.scaleType = 1;
        this.flags = 0;
        this.delayMs = 1500;
        this.bufferCount = 2;
        this.interval = -1;
        this.pageSize = 20;
        this.threshold = -1;
    }

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    public ConfigBuilder setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public ConfigBuilder setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public ConfigBuilder setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public ConfigBuilder setDelayMs(int delayMs) {
        this.delayMs = delayMs;
        return this;
    }

    public ConfigBuilder setBufferCount(int bufferCount) {
        this.bufferCount = bufferCount;
        return this;
    }

    public ConfigBuilder setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public ConfigBuilder setEndIndex(int endIndex) {
        this.endIndex = endIndex;
        return this;
    }

    public ConfigBuilder setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
        return this;
    }

    public ConfigBuilder setStartIndex(int startIndex) {
        this.startIndex = startIndex;
        return this;
    }

    public ConfigBuilder setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public ConfigBuilder setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public ConfigBuilder setBatchSize(int batchSize) {
        this.batchSize = batchSize;
        return this;
    }

    public ConfigBuilder setThreadCount(int threadCount) {
        this.threadCount = threadCount;
        return this;
    }

    public ConfigBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public ConfigBuilder setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public ConfigBuilder setMaxAgeDays(int maxAgeDays) {
        this.maxAgeDays = maxAgeDays;
        return this;
    }

    public ConfigBuilder setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public ConfigBuilder setLevel(int level) {
        this.level = level;
        return this;
    }

    public ConfigBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public ConfigBuilder setScaleType(int scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public ConfigBuilder setThreshold(int threshold) {
        this.threshold = threshold;
        return this;
    }

    public ConfigBuilder setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Fills entries with the string form of each array element. For example, ["a", 3, true]
     * becomes "a", "3", "true", and a nested object becomes its JSON text. A null or empty array
     * leaves entries as it was, which is null if it was never set.
     */
    public ConfigBuilder setEntries(JSONArray array) {
        if ((array != null) && (array.length() != 0)) {
            // A fresh list is made on each non-empty call, so earlier entries are discarded rather
            // than added to.
            this.entries = new ArrayList<>();
            int i = 0;
            try{
                while (true)
                {
                    if (i >= array.length()) {
                        return this;
                    }
                    // If reading an element throws, the catch below swallows the error and entries
                    // keeps the elements already added. A failure at index 2, for example, leaves
                    // a two-item list.
                    this.entries.add(array.get(i).toString());
                    ++i;
                }
            }
            catch (Exception e) {
            }
        }
        return this;
    }
}
