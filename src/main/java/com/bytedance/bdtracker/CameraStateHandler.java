package com.bytedance.bdtracker;

import com.zalsaza.api.videorecord.CameraListener;

/**
 * The record presenter's receiver of the camera's state changes; the recorder SDK declares no reports for it
 * to handle.
 */
public class CameraStateHandler implements CameraListener {
}
