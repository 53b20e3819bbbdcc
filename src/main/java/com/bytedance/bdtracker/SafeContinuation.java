/*
 * Holds a one-time decision in field a, which starts as CoroutineState.undecided() and is set at
 * most once by compare-and-set. transform computes a decision from the affected object only while
 * none is stored, then passes whichever decision actually won to complete, so every caller
 * reaching complete sees the same value even if several threads ran compute at once.
 */
package com.bytedance.bdtracker;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import org.jetbrains.annotations.Nullable;

public abstract class SafeContinuation<T> extends ContinuationBase {
    /**
     * newUpdater finds field a by name and needs it to be a volatile Object field of this class;
     * renaming it or dropping volatile makes class initialisation fail.
     */
    private static final AtomicReferenceFieldUpdater VALUE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(SafeContinuation.class, Object.class, "a");

    /**
     * Throws IllegalStateException when handed the undecided marker itself, since storing it would
     * leave the state undecided; otherwise returns true only for the caller whose CAS moves a from
     * undecided to decision.
     */
    public final boolean tryResume(@Nullable Object decision) {
        if ((decision != CoroutineState.undecided() ? 1 : 0) != 0) {
            return VALUE_UPDATER.compareAndSet(this, CoroutineState.undecided(), decision);
        }
        throw new IllegalStateException("Check failed.".toString());
    }

    // Accessed by name through VALUE_UPDATER
    private volatile Object a = CoroutineState.undecided();

    private final Object resolveResult(Object decision) {
        // When the CAS loses, another thread already stored a decision, so that stored value is
        // returned instead of this caller's.
        if (!tryResume(decision)) {
            decision = this.a;
        }
        return decision;
    }

    public final boolean isResumed() {
        return this.a != CoroutineState.undecided();
    }

    @Nullable
    public abstract Object compute(T t);

    public abstract void complete(T t, @Nullable Object result);

    @Override // com.bytedance.bdtracker.ContinuationBase
    @Nullable
    public final Object transform(@Nullable Object affected) {
        Object decision = this.a;
        // A decision already stored skips compute entirely and goes straight to complete.
        if (decision == CoroutineState.undecided()) {
            decision = resolveResult(compute((T) affected));
        }
        complete((T) affected, decision);
        return decision;
    }
}
