package com.bi.basesdk.util;

import com.bytedance.bdtracker.Marker;

/**
 * 空实现
 */
public class NoOpTracker implements Marker {
}
