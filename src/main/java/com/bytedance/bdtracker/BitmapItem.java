/*
 * Pooled holder for one fixed-size ARGB_8888 bitmap; on recycle it returns itself to its recycler,
 * or frees the bitmap when it has none.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;

/**
 * 可回收的位图对象
 */
public class BitmapItem extends RecyclableBase<BitmapItem> {

    private final Bitmap bitmap;

    public BitmapItem(Recycler<BitmapItem> recycler, int width, int height) {
        super(recycler);
        // ARGB_8888 takes four bytes per pixel, so 100x100 needs 40,000 bytes.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected void recycle() {
        if (null != recycler) {
            recycler.recycle(this);
        } else {
            bitmap.recycle();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
