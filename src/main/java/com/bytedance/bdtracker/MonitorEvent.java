package com.bytedance.bdtracker;

/**
 * One event handed to an EventMonitor.
 */
public class MonitorEvent {
}
