/*
 * A DrawableSticker that records the image files it shows, plus a payload of type T. One
 * constructor wraps a single image file. The other wraps a FileFrameAnimation built from frame
 * files with a per-frame duration. setImageFile swaps to a single image and replaces the recorded
 * list to match.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.bi.minivideo.main.camera.edit.stickerdata.TextStickerData;
import com.bi.minivideo.widget.sticker.DrawableSticker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileStickerDrawable<T> extends DrawableSticker {

    /**
     * 实际展示的图片文件
     * 如果是帧动画，则为帧图片列表
     * 如果是单个图片，则为一个文件对象
     */
    private List<File> files = new ArrayList<>();

    /**
     * 帧动画时，每一帧的播放时长
     */
    private int frameDuration = 100;

    private T data;


    /**
     * frameDuration keeps its default of 100 for single-image stickers.
     */
    public FileStickerDrawable(File file, T data) {
        super(new BitmapDrawable(file.getAbsolutePath()));
        this.data = data;
        this.files.add(file);
    }

    /**
     * Creates a frame animation sticker from the given frame files.
     */
    public FileStickerDrawable(List<File> files, int frameDuration, T data, int inSampleSize) {
        super(new FileFrameAnimation(files, frameDuration, inSampleSize));
        this.data = data;
        this.files.addAll(files);
        this.frameDuration = frameDuration;
    }

    @Override
    public boolean isTextSticker() {
        // True only when the payload is a TextStickerData; a null payload gives false.
        return data instanceof TextStickerData;
    }

    public void setImageFile(@NonNull File file) {
        this.setDrawable(new BitmapDrawable(file.getAbsolutePath()));
        files.clear();
        files.add(file);
    }


    /**
     * @return the files
     */
    public List<File> getFiles() {
        // Returns the live list rather than a copy, so caller changes affect this sticker.
        return files;
    }

    /**
     * @return the data
     */
    public T getData() {
        return data;
    }


    /**
     * @return the frameDuration
     */
    public int getFrameDuration() {
        return frameDuration;
    }


}
