/*
 * Callback contract for giving a resource of type T back through recycle.
 */
package com.bytedance.bdtracker;

public interface Recycler<T> {

    void recycle(T resource);

}
