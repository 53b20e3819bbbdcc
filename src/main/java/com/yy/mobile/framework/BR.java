/*
 * Integer ids for data binding properties; the mapper names only id 0.
 */
package com.yy.mobile.framework;

public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;
}
