/*
 * Plain data holder for a sticker's image files, its index and its transform. The transform
 * defaults to identity: no translation, scale 1 and no rotation.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerFileInfo {

    public List<File> files = new ArrayList<>();

    public TransformParams transform;

    public int index;

    public static class TransformParams {
        public float translateX = 0;
        public float translateY = 0;
        public float scale = 1;
        public float rotation = 0;
    }
}
