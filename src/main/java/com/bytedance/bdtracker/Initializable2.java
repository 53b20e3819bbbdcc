/*
 * Interface for objects that offer a single no-argument init method.
 */
package com.bytedance.bdtracker;

public interface Initializable2 {
    public void init();
}
