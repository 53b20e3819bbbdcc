package com.bytedance.bdtracker;

/**
 * The clip-and-transcode job of the local video page while it runs (held so it can be dropped
 * when it ends).
 */
public class ClipTranscodeJob {
}
