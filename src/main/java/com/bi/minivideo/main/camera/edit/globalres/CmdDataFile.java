/*
 * Carries the original request together with the file its data was written to, so a receiver on
 * the message bus can tell from cmdData.mId which request it answers.
 */
package com.bi.minivideo.main.camera.edit.globalres;

import com.bytedance.bdtracker.Marker;

import java.io.File;

/**
 * Posted on the message bus when a web page has delivered the data that a CmdDataBundle asked for,
 * saved in file.
 */
public class CmdDataFile implements Marker {

    public final CmdDataBundle cmdData;
    public final File file;

    public CmdDataFile(CmdDataBundle cmdData, File file) {
        this.cmdData = cmdData;
        this.file = file;
    }
}
