/*
 * Builds one ffmpeg command string and hands it to the inherited executeCmd().
 */
package com.bytedance.bdtracker;

import com.zalsaza.mediarecord.MediaBase;

import java.util.Locale;

/**
 * Scales a picture by a factor on each axis with an ffmpeg command (the scale filter) and writes
 * the result to the output path; the media listener hears of the end or the error.
 */
public class ImageScaleTask extends MediaBase {

    public void scale(String inputPath, float scaleX, float scaleY, String outputPath) {
        // Locale.US keeps a dot as decimal separator: 0.5 prints as 0.500000, giving
        // scale=iw*0.500000; -y lets ffmpeg overwrite an existing output file.
        String command = String.format(Locale.US, "ffmpeg -y -i %s -vf scale=iw*%f:ih*%f %s",
                inputPath, scaleX, scaleY, outputPath);
        executeCmd(command);
    }
}
