/*
 * Callback that receives non-null string content through its single deliver method.
 */
package com.bytedance.bdtracker;

import org.jetbrains.annotations.NotNull;

public interface StringListener {
    void deliver(@NotNull String content);
}
