/*
 * Calls the presenter makes into the page; getRecordModel() is the one that returns data, and
 * onVideoRecordInit reports whether recorder setup succeeded.
 */
package com.bytedance.bdtracker;

import android.graphics.Bitmap;

import com.bi.minivideo.main.camera.record.model.RecordModel;

/**
 * The record page as its presenter drives it: recording progress and state, the recorder being
 * ready, and the blurred frame shown while the camera switches.
 */
public interface IRecordView {

    void onRecordProgress(float progress);

    void onRecordStart();

    void onRecordStop();

    void refreshView();

    RecordModel getRecordModel();

    void onBlurBitmap(Bitmap bitmap);

    void onVideoRecordInit(boolean succeed);
}
