/*
 * Plain holder filled field by field by whatever probes the file. Fields left unset keep Java's
 * zero or null, so they cannot be told apart from a real 0.
 */
package com.bytedance.bdtracker;

/**
 * What a probe found out about a media file. Durations are in seconds; codec names are given the
 * way ffmpeg names them (h264, hevc, mpeg4, aac, mp3, ...).
 */
public class VideoInfo2 {
    public String filename;
    public String formatName;
    public String creationTime;
    public int nbStreams;
    /**
     * Whole-container duration. videoDuration and audioDuration below are per stream and can
     * differ from it.
     */
    public double duration;
    public long size;
    public long bitRate;
    public String comment;
    public String vCodecName;
    public int width;
    public int height;
    public double frameRate;
    public int totalFrame;
    public double vRotate;
    public double videoDuration;
    public String audioCodecName;
    public double audioDuration;
}
