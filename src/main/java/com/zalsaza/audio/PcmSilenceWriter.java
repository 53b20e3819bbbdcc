/*
 * Writes a WAV file of zeroed 16-bit samples through WavFileWriter, treating timeUs as
 * milliseconds: whole 20 ms frames first, then one shorter remainder.
 */
package com.zalsaza.audio;

import java.util.Arrays;

/**
 * PCM静音数据写入类，待写入数据时长以毫秒为单位。
 */
public class PcmSilenceWriter {
    public static void writeSilence(String path, int sampleRate, int channelCount, long timeUs) {
        WavFileWriter wavFileWriter = new WavFileWriter();
        wavFileWriter.open(path, sampleRate, channelCount);
        int bytesPerSecond = sampleRate * channelCount * 2;
        long timeLength = 20L; // write a silence frame every 20 ms
        // At 44100 Hz stereo, bytesPerSecond is 176400 and a frame is 3528 bytes; for timeUs 50,
        // two frames are written and then a remainder of 1764 bytes.
        int pcmLength = bytesPerSecond * (int) timeLength / 1000;
        byte[] data = new byte[pcmLength];
        Arrays.fill(data, (byte) 0);
        while (timeUs > timeLength) {
            wavFileWriter.write(data, 0, pcmLength);
            timeUs -= timeLength;
        }
        long dataLength = bytesPerSecond * timeUs / 1000L;
        if (dataLength > 0) {
            wavFileWriter.write(data, 0, (int) dataLength);
        }
        wavFileWriter.close();
    }

    public static void writeSilence(String path, long timeUs) {
        writeSilence(path, 44100, 2, timeUs);
    }
}
