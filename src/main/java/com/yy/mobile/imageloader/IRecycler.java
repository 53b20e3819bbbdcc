package com.yy.mobile.imageloader;

import com.yy.mobile.image.RecycleImageView;

/**
 * Frees and restores the image of a RecycleImageView; GifHandler and BigPicRecycler call it, and
 * ImageLoader gives the implementation.
 */
public interface IRecycler {

    /** Frees the view's image; true when something was freed. */
    boolean recycle(RecycleImageView recycleImageView);

    /** Loads the view's image again after recycle; true when a reload started. */
    boolean recovery(RecycleImageView recycleImageView);
}
