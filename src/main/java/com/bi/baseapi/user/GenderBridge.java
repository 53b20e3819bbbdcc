/*
 * Enumerates three gender values, Female, Male and Unknown, in that ordinal order.
 */
package com.bi.baseapi.user;

public enum GenderBridge {
    Female,
    Male,
    Unknown;

    private GenderBridge() {
    }
}
