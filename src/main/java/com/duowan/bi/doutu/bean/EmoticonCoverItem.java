/*
 * Describes one cell of the upload grid: a picture path, its flag and its upload state, with the
 * add tile as a cell of its own mode.
 */
package com.duowan.bi.doutu.bean;

import java.util.ArrayList;

/**
 * One cell of the emoticon upload grid: a local picture (imageUrl) and its upload state, or, as
 * the first cell, the "add pictures" tile. checked marks a GIF (uploaded as it is) or a picture
 * already compressed for upload. editMode is the upload state: 0 the add tile, 1 waiting,
 * 2 uploading (selectedIndex then holds the progress in percent), 3 failed, 4 uploaded.
 */
public class EmoticonCoverItem {
    public static final int MODE_ADD = 0;
    public static final int MODE_WAITING = 1;
    public static final int MODE_UPLOADING = 2;
    public static final int MODE_FAILED = 3;
    public static final int MODE_UPLOADED = 4;

    public String imageUrl;
    public boolean checked;
    /**
     * New items start as waiting; only createAddPictureList makes an add tile.
     */
    public int editMode = MODE_WAITING;
    public int selectedIndex;

    public void setMode(int mode) {
        editMode = mode;
        // Leaving the uploading state zeroes the progress, so a failed or finished item never
        // shows stale progress.
        if (mode != MODE_UPLOADING) {
            selectedIndex = 0;
        }
    }

    public boolean isAddItem() {
        return editMode == MODE_ADD;
    }

    /**
     * A new grid list holding only the add tile.
     */
    public static ArrayList<EmoticonCoverItem> createAddPictureList() {
        // Callers then append picture items after this first add tile.
        ArrayList<EmoticonCoverItem> list = new ArrayList<>();
        EmoticonCoverItem add = new EmoticonCoverItem();
        add.editMode = MODE_ADD;
        list.add(add);
        return list;
    }
}
