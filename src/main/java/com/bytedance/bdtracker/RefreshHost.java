package com.bytedance.bdtracker;

/**
 * The layout that a refresh indicator is made for (ProviderFactory.create).
 */
public interface RefreshHost {
}
