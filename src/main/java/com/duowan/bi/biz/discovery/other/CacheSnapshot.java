/*
 * An empty public class with no fields, methods or behavior.
 */
package com.duowan.bi.biz.discovery.other;

public class CacheSnapshot {
}
