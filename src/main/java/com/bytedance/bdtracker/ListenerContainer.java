/*
 * Holds Callback2, a nested interface that declares no methods.
 */
package com.bytedance.bdtracker;

public class ListenerContainer {

    public interface Callback2 {

    }
}
