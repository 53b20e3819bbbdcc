/*
 * Four ranks from lowest to highest; reordering them changes every ordinal comparison.
 */
package com.yy.mobile.file;

/**
 * Order of file requests in the queue: higher ones first, equal ones in the order they came.
 */
public enum Priority {
    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE
}
