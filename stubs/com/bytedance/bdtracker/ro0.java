package com.bytedance.bdtracker;

/*
 * Stand-in for the media engine's segment cut writer (minified name ro0), which can't be had here:
 * a(path) writes the recorded segment cut to the length marked on the engine's data stores
 * (com.zalsaza.datamanager.a and b) to the file at path. The stand-in data stores keep no frame
 * data, so it cuts the take's file instead: path less its last extension (the caller's temp name
 * is the take's file + ".clip"). It copies the take's samples up to that length, on the calling
 * thread, with the clip transcoder stand-in (qo0: MediaExtractor and MediaMuxer).
 */
public final class ro0 {

    private ro0() {
    }

    public static void a(String path) {
        qo0 cut = new qo0(null);
        cut.a(path.substring(0, path.lastIndexOf('.')), path);
        cut.a(0f, com.zalsaza.datamanager.b.u().pendingLength() / 1000f);
        cut.transcode();
    }
}
