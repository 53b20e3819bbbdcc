/*
 * A Stack that remembers its modification count at markMod, so isChanged tells whether any push,
 * pop or other structural change happened since then.
 */
package com.bi.minivideo.main.camera.edit.view;

import java.util.Stack;

public class ModStack<E> extends Stack<E> {
    private int mMarkMod;

    public void markMod() {
        mMarkMod = modCount;
    }

    public void clearMod() {
        // Resets the mark to 0, so isChanged is true unless the stack was never modified.
        mMarkMod = 0;
    }

    public boolean isChanged() {
        return mMarkMod != modCount;
    }
}
