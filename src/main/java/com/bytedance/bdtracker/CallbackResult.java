package com.bytedance.bdtracker;

/**
 * What a ValueCallback is told together with a result.
 */
public class CallbackResult {
}
