package com.dralavo.commonutil.util;

public class StringUtils2 {

  /**
   * Returns true if the string is null or contains only whitespace.
   */
  public static boolean isBlank(String str) {
    // Whitespace-only strings count as blank, as trim removes leading and trailing spaces.
    return str == null || str.trim().length() == 0;
  }
}
