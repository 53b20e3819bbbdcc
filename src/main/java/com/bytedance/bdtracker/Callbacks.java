/*
 * Declares no members besides an empty nested listener interface.
 */
package com.bytedance.bdtracker;

public class Callbacks {

    public interface Listener {
    }
}
