package com.bytedance.bdtracker;

/**
 * Handles the camera frames the recorder passes on (set with RecordPresenter.setFrameHandler).
 */
public interface FrameHandler {
}
