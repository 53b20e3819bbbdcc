package com.yy.statissdk;

/**
 * <p>The R.class doesn't hold any resources.
 *
 */
public final class R {
  private R() {
  }
}
