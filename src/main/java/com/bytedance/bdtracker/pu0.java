package com.bytedance.bdtracker;

/**
 * Bus message: the user asked to retry the failed publish.
 */
public class pu0 implements Marker {
}
