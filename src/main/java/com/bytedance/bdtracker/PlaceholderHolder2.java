/*
 * Package-private class with only an empty public constructor and no state.
 */
package com.bytedance.bdtracker;

class PlaceholderHolder2 {
    public PlaceholderHolder2() {
    }
}
