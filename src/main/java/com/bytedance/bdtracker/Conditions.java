/*
 * Holder that cannot be instantiated, for Condition, a predicate with a single check() method.
 */
package com.bytedance.bdtracker;

/**
 * Conditions that gate a step; AlwaysTrueCondition is one that always holds.
 */
public final class Conditions {
    private Conditions() {
    }

    public interface Condition {
        boolean check();
    }
}
