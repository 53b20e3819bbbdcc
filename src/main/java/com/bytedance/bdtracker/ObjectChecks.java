package com.bytedance.bdtracker;

/**
 * Simple static methods to be called at the start of your own methods to verify correct arguments
 * and state.
 *
 */
public final class ObjectChecks {

  /**
   * Throws even if reached by reflection.
   */
  private ObjectChecks() {
    throw new AssertionError("No instances.");
  }

  /**
   * Throws a NullPointerException with the given message if the reference is null.
   */
  public static <T> T checkNotNull(T reference, String errorMessage) {
    // Returns the argument so the check can be used inline in assignments.
    if (reference == null) {
      throw new NullPointerException(errorMessage);
    }
    return reference;
  }

}
