/*
 * Writes one audio buffer to a sound output line again and again on whichever thread runs it,
 * using up the loop count given to the constructor.
 */
package com.bytedance.bdtracker;

import javax.sound.sampled.SourceDataLine;

public class AudioPlayTask extends BaseAudioTask implements Runnable {
    private int loopCount;
    private byte[] buffer;
    private SourceDataLine line;

    public AudioPlayTask(int loopCount, byte[] buffer, SourceDataLine line) {
        this.loopCount = loopCount;
        this.buffer = buffer;
        this.line = line;
    }

    @Override
    public int getRepeatCount() {
        return -1;
    }

    @Override
    public void run() {
        // Runs loopCount + 1 times: a count of 2 writes the buffer three times, 0 writes it once,
        // and a negative count writes nothing.
        while (loopCount >= 0) {
            line.write(buffer, 0, buffer.length);
            loopCount--;
        }
    }

}
