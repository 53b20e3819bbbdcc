/*
 * Getter and setter pair for an integer count held by implementers.
 */
package com.bytedance.bdtracker;

public interface Countable {
    int getCount();

    void setCount(int count);
}
