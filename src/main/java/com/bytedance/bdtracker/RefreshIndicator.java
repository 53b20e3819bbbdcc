package com.bytedance.bdtracker;

/**
 * A pull-to-refresh indicator made by a ProviderFactory.
 */
public interface RefreshIndicator {
}
