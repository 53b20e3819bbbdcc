/*
 * Stand-in for the filter SDK's filter-id constants (minified name m in the SDK), which can't be
 * had here: a is the id that means "no filter".
 */
package com.zalsaza.gpuimagefilter.utils;

public final class m {

    /** Filter id of "no filter"; real filter ids are 0 or above. */
    public static final int a = -1;

    private m() {
    }
}
