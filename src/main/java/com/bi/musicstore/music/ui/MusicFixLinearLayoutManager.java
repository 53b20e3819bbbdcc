/*
 * Extends LinearLayoutManager only to wrap onLayoutChildren in a guard; all other layout behaviour
 * is inherited unchanged.
 */
package com.bi.musicstore.music.ui;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical linear layout manager that survives the "inconsistency detected" crash RecyclerView
 * throws when the music list changes while it is laying out: the layout pass is logged and
 * dropped instead.
 */
public class MusicFixLinearLayoutManager extends LinearLayoutManager {
    public MusicFixLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught and logged as a warning, which ends that layout
        // pass; any other exception still propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("MusicFixLayoutManager", "onLayoutChildren", e);
        }
    }
}
