package com.bytedance.bdtracker;

import com.zalsaza.api.videorecord.RecordEventListener;

/**
 * The record presenter's receiver of the recorder's events; the recorder SDK declares no reports for it
 * to handle.
 */
public class RecordEventHandler implements RecordEventListener {
}
