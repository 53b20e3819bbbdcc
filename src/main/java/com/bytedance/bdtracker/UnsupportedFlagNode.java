/*
 * Linked-list node whose remove always throws UnsupportedOperationException. It can also report
 * whether its next link points back to itself.
 */
package com.bytedance.bdtracker;

import kotlinx.coroutines.experimental.internal.LockFreeLinkedListNode;
import org.jetbrains.annotations.NotNull;

public class UnsupportedFlagNode extends LockFreeLinkedListNode {

    @NotNull
    public final Void throwUnsupported() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove() {
        // The cast never runs, because throwUnsupported throws before it returns.
        return (Boolean) (Object) throwUnsupported();
    }

    public final boolean isSelf() {
        return getNext() == this;
    }
}
