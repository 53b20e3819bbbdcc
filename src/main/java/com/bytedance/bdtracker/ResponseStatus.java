/*
 * Contract for objects that report a numeric code and a message string.
 */
package com.bytedance.bdtracker;

public interface ResponseStatus {
    int getCode();
    String getMsg();
}
