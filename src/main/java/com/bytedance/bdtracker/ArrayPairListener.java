/*
 * Callback that receives a string array and an int array together.
 */
package com.bytedance.bdtracker;

import org.jetbrains.annotations.NotNull;

public interface ArrayPairListener {
    void onResult(@NotNull String[] args,@NotNull int[] idx);
}
