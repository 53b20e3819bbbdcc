/*
 * Bandwidth classes declared from POOR up to EXCELLENT, with UNKNOWN last and outside that order.
 */
package com.bytedance.bdtracker;

/**
 * Quality classes of the network connection, from the measured bandwidth (NetworkQualityMonitor).
 */
public enum ConnectionQuality {
    POOR,
    MODERATE,
    GOOD,
    EXCELLENT,
    UNKNOWN
}
