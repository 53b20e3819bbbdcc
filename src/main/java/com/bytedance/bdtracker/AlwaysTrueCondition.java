/*
 * Condition whose check passes every time by returning true.
 */
package com.bytedance.bdtracker;

final class AlwaysTrueCondition implements Conditions.Condition {
    @Override
    public boolean check() {
        return true;
    }
}
