/*
 * Interface with no members, so implementing it adds only a type.
 */
package com.bytedance.bdtracker;

public interface SentinelInterface {}
