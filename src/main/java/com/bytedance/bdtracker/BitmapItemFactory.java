/*
 * Pool factory: each new BitmapItem gets the pool's recycler plus the fixed width and height, so
 * every pooled item shares one size.
 */
package com.bytedance.bdtracker;

/**
 * Makes the ThumbnailLoader's bitmaps, all of one size.
 */
final class BitmapItemFactory implements ObjectPool.Factory<BitmapItem> {
    private final int width;
    private final int height;

    BitmapItemFactory(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public BitmapItem create(Recycler<BitmapItem> recycler) {
        return new BitmapItem(recycler, width, height);
    }
}
