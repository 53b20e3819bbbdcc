package com.bytedance.bdtracker;

/**
 * Bus message: the user asked to retry the failed publish.
 */
public class RetryPublishMessage implements Marker {
}
