/*
 * Empty interface whose companion object holds no members.
 */
package com.bytedance.bdtracker

public interface Callback2 {

    companion object {

    }
}
