package com.bytedance.bdtracker;

/**
 * Posted when the download progress dialog of the local video page should close.
 */
public class HideDownloadProgressEvent implements Marker {
}
