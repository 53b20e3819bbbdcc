package com.bytedance.bdtracker;

import com.zalsaza.api.videorecord.RecordInfoListener;

/**
 * The record presenter's receiver of the recorder's information reports; the recorder SDK declares no reports for it
 * to handle.
 */
public class RecordInfoHandler implements RecordInfoListener {
}
