/*
 * Empty interface whose companion object holds no members.
 */
package com.bytedance.bdtracker

public interface SingletonHolder {

    companion object {

    }
}
