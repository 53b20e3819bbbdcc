package com.bi.basesdk.util;

import com.bytedance.bdtracker.hf0;

/**
 * Package-private and final, and declares nothing beyond hf0.
 */
final class EmptySubtype extends hf0 {
}
