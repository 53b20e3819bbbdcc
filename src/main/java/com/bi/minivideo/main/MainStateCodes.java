/*
 * Exposes two binding ids under the names the bottom panels' bindings use; the class cannot be
 * instantiated.
 */
package com.bi.minivideo.main;

/**
 * Binding ids as the bottom beauty and filter panels' bindings name them: VALUE_NONE is the
 * whole-object change, VALUE_ONE the viewModel variable.
 */
public final class MainStateCodes {
    public static final int VALUE_NONE = BR._all;

    public static final int VALUE_ONE = BR.viewModel;

    private MainStateCodes() {
    }
}
