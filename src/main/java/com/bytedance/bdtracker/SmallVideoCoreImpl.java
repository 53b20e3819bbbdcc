/*
 * Keeps two plain values in memory for the recording flow: setters store them and getters return
 * the latest, and nothing is persisted.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.data.core.ISmallVideoCore;

/**
 * The short-video core (bound to ISmallVideoCore by ISmallVideoCore$$AxisBinder): holds the
 * number of break points of the recording in progress and the video's coordinate. Downloading
 * videos, the word list and the upload count have no caller and no server in this build, so
 * those calls do nothing.
 */
public class SmallVideoCoreImpl implements ISmallVideoCore {

    /**
     * Volatile so that a value set on one thread is seen on another; each access is a single read
     * or write, with no compound updates.
     */
    private volatile String videoCoordinate;
    /**
     * Starts at 0, and videoCoordinate at null, until first set.
     */
    private volatile int recordBreakPoints;

    @Override
    public void setVideoCoordinate(String videoCoordinate) {
        this.videoCoordinate = videoCoordinate;
    }

    @Override
    public String getVideoCoordinate() {
        return videoCoordinate;
    }

    @Override
    public void updateRecordBreakPoints(int type) {
        // Stores the given value as it is; getRecordBreakPoints returns exactly that value.
        recordBreakPoints = type;
    }

    @Override
    public int getRecordBreakPoints() {
        return recordBreakPoints;
    }

    @Override
    public void saveDownloadVideo() {
    }

    @Override
    public void getDownloadedVideoInfo() {
    }

    @Override
    public void cancelDownload(String finalUrl) {
    }

    @Override
    public void getWordsList(long version) {
    }

    @Override
    public void getUploadCount() {
    }
}
