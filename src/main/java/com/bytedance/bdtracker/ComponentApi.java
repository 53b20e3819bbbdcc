package com.bytedance.bdtracker;

/**
 * What one record-page component offers the others (its API); a component's API interface
 * extends this.
 */
public interface ComponentApi {
}
