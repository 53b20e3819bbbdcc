package com.bi.basesdk.util;

import com.bytedance.bdtracker.me1;

/**
 * 空实现
 */
public class NoOpTracker implements me1 {
}
