/*
 * Reads 16-bit PCM audio from a WAV file. open parses the RIFF header, records the format and
 * where the samples start, and returns the duration in milliseconds. After that, read streams raw
 * bytes from the current position, and seekTo moves that position to a frame-aligned millisecond
 * offset. headerParsed gates both calls.
 */
package com.zalsaza.audio;

import com.bytedance.bdtracker.Logger;

import java.io.IOException;
import java.io.RandomAccessFile;

public class WavFileReader extends AudioSource {
    private RandomAccessFile file;
    private int channels;
    private int sampleRate;
    private int bitsPerSample;
    private int blockAlign;
    private long dataSize;
    private long fileLength;
    private int dataOffset;
    private boolean headerParsed;

    // Walks the RIFF chunks until the "data" chunk; only 16-bit PCM is accepted
    private boolean parseHeader() throws IOException {
        int res = -1;
        boolean ret = false;
        byte[] buffer = new byte[32];
        headerParsed = false;
// Any break out of this labeled block falls through to the validation below, with ret still false.
check_riff_header:
        {
            res = file.read(buffer, 0, 4);
            if (res != 4) {
                break check_riff_header;
            }
            String riffStr = new String(buffer, 0, 4);
            if (!riffStr.equals("RIFF")) {
                break check_riff_header;
            }
            res = file.read(buffer, 0, 4);
            if (res != 4) {
                break check_riff_header;
            }
            long m_size = readLittleEndianInt(buffer, 0);
            res = file.read(buffer, 0, 4);
            if (res != 4) {
                break check_riff_header;
            }
            String waveStr = new String(buffer, 0, 4);
            if (!waveStr.equals("WAVE")) {
                break check_riff_header;
            }

            while (file.read(buffer, 0, 4) == 4) {
                String datastr = new String(buffer, 0, 4);
                res = file.read(buffer, 0, 4);
                if (res != 4) {
                    break;
                }
                long data = readLittleEndianInt(buffer, 0);
                if (datastr.equals("data")) {
                    dataSize = data;
                    dataOffset = (int) file.getFilePointer();
                    // The declared chunk size is replaced by everything from dataOffset to the end
                    // of the file.
                    dataSize = fileLength - dataOffset;
                    ret = true;
                    break ;
                } else if (data > fileLength) {
                    break ;
                }  else if (datastr.equals("fmt ")) {
                    if (data < 16) {
                        break;
                    }
                    byte[] fmt = new byte[16];
                    res = file.read(fmt);
                    if (res != fmt.length) {
                        break;
                    }
                    parseFmt(fmt, 0, fmt.length);
                    // Only the first 16 fmt bytes are parsed; any extension bytes are skipped so
                    // the next read lands on the following chunk id.
                    if (data > fmt.length) {
                        file.seek(file.getFilePointer() + (data - fmt.length));
                    }
                } else {
                    file.skipBytes((int)data);
                }
            }
        }
        if (ret && channels > 0 && bitsPerSample == 16 && sampleRate > 0 && dataSize > 0) {
            // For stereo 16-bit, blockAlign is 2 * 16 / 8 = 4 bytes per frame.
            blockAlign = channels * bitsPerSample / 8;
            headerParsed = true;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public long open(String filePath) {
        try {
            file = new RandomAccessFile(filePath, "r");
            fileLength = file.length();
            if (parseHeader()) {
                // The duration is in milliseconds: 176400 data bytes at 44100 Hz stereo 16-bit
                // give 176400 * 1000 / 176400 = 1000.
                return dataSize * 1000 / (sampleRate * channels * (bitsPerSample / 8));
            } else {
                return 0;
            }
        } catch (Exception e) {
            Logger.error("WavFileReader", e.toString());
            return 0;
        }
    }

    @Override
    public int getChannels() {
        return channels;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Assembles four bytes low byte first, so the bytes 0x10 0x00 0x00 0x00 give 16.
     */
    private static long readLittleEndianInt(byte[] data, int offset) {
        long value = 0;
        value |= (data[offset] & 0xff);
        value |= ((data[offset + 1] & 0xff) << 8);
        value |= ((data[offset + 2] & 0xff) << 16);
        value |= ((data[offset + 3] & 0xff) << 24);
        return value;
    }

    @Override
    protected int read(byte[] dataBuffer, int expectedLen) {
        // This returns -1 before a successful open and on any caught exception;
        // RandomAccessFile.read also yields -1 at end of file.
        if (!headerParsed) {
            return -1;
        }
        try {
            int len = file.read(dataBuffer, 0, expectedLen);
            return len;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void close() {
        super.close();
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seekTo(long m) {
        try {
            super.seekTo(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!headerParsed) {
            return;
        }
        long time = m;
        // For 1500 ms at 44100 Hz stereo the offset is 264600 bytes; rounding down to a multiple
        // of blockAlign keeps it on a frame boundary, and then dataOffset is added.
        long offset = time * sampleRate * channels * 2 / 1000;
        offset = offset / blockAlign * blockAlign + dataOffset;

        // A target past the end leaves the file position unchanged.
        if (offset > fileLength) {
            return;
        }
        try {
            if (file != null) {
                file.seek(offset);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void parseFmt(byte[] data, int offset, int len){
        // Reads only the low byte of the channel and bits-per-sample fields, at fmt offsets 2 and
        // 14, and the four-byte sample rate at offset 4.
        channels = (int)data[2];
        sampleRate = (int)readLittleEndianInt(data, 4);
        bitsPerSample = (int)data[14];
    }

}
