/*
 * RandomAccessFile subclass also typed as StreamMarker, whose protected constructor passes a null
 * file and mode to the superclass.
 */
package com.bytedance.bdtracker;

import java.io.File;
import java.io.RandomAccessFile;

public class SeekableDataFile extends RandomAccessFile implements StreamMarker {
    protected SeekableDataFile() throws java.io.FileNotFoundException {
        super((File) null, (String) null);
    }
}
