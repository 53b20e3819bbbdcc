package com.bi.basesdk.basic;

/**
 * Status of a resource that is provided to the UI.
 */
public enum Status {
  /**
   * This is the lifecycle state paired with Resource2 data.
   */
  SUCCESS, ERROR, LOADING
}
