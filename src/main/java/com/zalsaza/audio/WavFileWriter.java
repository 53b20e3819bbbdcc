/*
 * Writes 16-bit PCM WAV files. open writes a 44-byte header with a zero data size, and write
 * appends raw samples and counts them in bytesWritten. close goes back to rewrite the header with
 * the final sizes and truncates the file. rewind restarts the count at the start of the data, so
 * later writes overwrite earlier ones.
 */
package com.zalsaza.audio;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WavFileWriter {
    RandomAccessFile file;
    private int sampleRate;
    private long bytesWritten;
    private int channels;
    private final static int WAVE_HEADER_SIZE = 44;

    public void open(String filepath, int samplerate, int channelCount) {
        try {
            file = new RandomAccessFile(filepath, "rw");

            bytesWritten = 0;
            sampleRate = samplerate;
            channels = channelCount;

            // This is a placeholder header with data size 0 and RIFF size 36; the real values are
            // only known at close.
            byte[] headerbuf = buildHeader(bytesWritten, bytesWritten + WAVE_HEADER_SIZE - 8, sampleRate, channels);
            file.write(headerbuf, 0, WAVE_HEADER_SIZE);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void rewind() {
        if (file == null) {
            return;
        }
        // Existing bytes past the header are not erased here; close trims the file to the new
        // count.
        bytesWritten = 0;

        try {
            file.seek(WAVE_HEADER_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public long getDurationMs() {
        if (sampleRate == 0 || channels == 0) {
            return 0;
        }
        // 176400 bytes at 44100 Hz stereo give 176400 * 1000 / 176400 = 1000 ms, where 2 is the
        // number of bytes per sample.
        return (bytesWritten * 1000 / (sampleRate * channels * 2));
    }

    public void close() {
        if (file == null) {
            return;
        }

        try {
            file.seek(0);
            byte[] headerbuf = buildHeader(bytesWritten, bytesWritten + WAVE_HEADER_SIZE - 8, sampleRate, channels);
            file.write(headerbuf, 0, WAVE_HEADER_SIZE);
            // Truncates anything left beyond the last write, such as data from before a rewind.
            file.setLength(bytesWritten + WAVE_HEADER_SIZE);
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void write(byte[] data, int off, int len) {
        if (file == null) {
            return;
        }
        try {
            file.write(data, off, len);
            // The count is only added after the write succeeds, so a failed write does not enlarge
            // the header sizes.
            bytesWritten += len;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private byte[] buildHeader(long waveDataSize, long waveSize, long samplerate, int channels) {
        byte[] header = new byte[44];

        // Assumes 2 bytes per sample, matching the fixed 16 bits per sample written at offset 34.
        long byteRate = 2 * samplerate * channels;

        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';

        // The RIFF size is the file size minus the 8-byte RIFF id and size field, which is the
        // data size plus 36.
        header[4] = (byte) (waveSize & 0xFF);
        header[5] = (byte) ((waveSize >> 8) & 0xFF);
        header[6] = (byte) ((waveSize >> 16) & 0xFF);
        header[7] = (byte) ((waveSize >> 24) & 0xFF);

        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';

        header[12] = 'f'; // 'fmt '
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';

        header[16] = 16; // 4 bytes: size of 'fmt ' chunk
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;

        header[20] = 1; // format = 1
        header[21] = 0;
        // The channel count is stored in one byte, and the high byte is always 0.
        header[22] = (byte) channels;
        header[23] = 0;
        header[24] = (byte) (samplerate & 0xFF);
        header[25] = (byte) ((samplerate >> 8) & 0xFF);
        header[26] = (byte) ((samplerate >> 16) & 0xFF);
        header[27] = (byte) ((samplerate >> 24) & 0xFF);
        header[28] = (byte) (byteRate & 0xFF);
        header[29] = (byte) ((byteRate >> 8) & 0xFF);
        header[30] = (byte) ((byteRate >> 16) & 0xFF);
        header[31] = (byte) ((byteRate >> 24) & 0xFF);
        header[32] = (byte) (2 * channels);
        header[33] = 0;
        header[34] = 16;
        header[35] = 0;

        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (waveDataSize & 0xFF);
        header[41] = (byte) ((waveDataSize >> 8) & 0xFF);
        header[42] = (byte) ((waveDataSize >> 16) & 0xFF);
        header[43] = (byte) ((waveDataSize >> 24) & 0xFF);

        return header;
    }

}
