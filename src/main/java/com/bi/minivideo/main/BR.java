/*
 * Constant ids, one for each binding variable name, used as keys by the module's binding code.
 */
package com.bi.minivideo.main;

/**
 * Binding variable ids of the minivideo main module's layouts; 0 is the whole-object id.
 */
public class BR {
    public static final int _all = 0;

    public static final int item = 1;

    public static final int viewModel = 2;
}
