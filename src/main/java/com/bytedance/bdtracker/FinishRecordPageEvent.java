package com.bytedance.bdtracker;

/**
 * Close the record page.
 */
public class FinishRecordPageEvent implements Marker {
}
