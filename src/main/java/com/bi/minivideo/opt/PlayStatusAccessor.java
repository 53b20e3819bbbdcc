/*
 * Holds VideoPlayStatus records in the current owner's box, which the PlayStatus tasks read
 * directly. onNewBoxStore clears the cache and adopts the new store's box when leaving owner "0".
 * It hands other owner changes to the base class and reports whether the box changed.
 */
package com.bi.minivideo.opt;

import com.bi.minivideo.objectbox.ObjectBoxAssessor;

import io.objectbox.Box;
import io.objectbox.BoxStore;

public class PlayStatusAccessor extends ObjectBoxAssessor<VideoPlayStatus> {

    @Override
    public boolean onNewBoxStore(BoxStore boxStore, String whoName) {
        Box<VideoPlayStatus> oldOne = this.box;

        cache.clear();

        if (!"0".equals(whoName) && "0".equals(this.ownerName)) {
            // owner "0" -> real owner
            this.box = boxStore.boxFor(VideoPlayStatus.class);
            this.ownerName = whoName;
        } else if (!ownerName.equals(whoName)) {
            super.onNewBoxStore(boxStore, whoName);
        }

        return box != oldOne;
    }
}
