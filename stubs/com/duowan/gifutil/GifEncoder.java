/*
 * Replacement for the app maker's gif library (com.duowan.gifutil), which can't be had here: a small
 * working version with only the members the app calls.
 */
package com.duowan.gifutil;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Writes an animated gif: start(out), then addFrame for each frame (with the delay set before it, in
 * milliseconds), then finish. Colours are mapped onto a fixed palette of 6 red x 7 green x 6 blue
 * levels; pixels that are mostly transparent stay transparent. setRepeat(0) makes the gif loop for
 * ever, a negative value writes no loop block.
 */
public class GifEncoder {

    private static final int TRANSPARENT_INDEX = 252;

    private OutputStream out;
    private int repeat = -1;
    private int delayMs = 0;
    private boolean firstFrame = true;
    private int width;
    private int height;

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setDelay(int delayMs) {
        this.delayMs = delayMs;
    }

    public boolean start(OutputStream out) {
        this.out = out;
        this.firstFrame = true;
        return out != null;
    }

    public boolean addFrame(Bitmap frame) throws IOException {
        if (out == null || frame == null) {
            return false;
        }
        if (firstFrame) {
            width = frame.getWidth();
            height = frame.getHeight();
            writeHeader();
            firstFrame = false;
        }
        int w = Math.min(width, frame.getWidth());
        int h = Math.min(height, frame.getHeight());
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, w, h);
        byte[] indices = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            indices[i] = (byte) colorIndex(pixels[i]);
        }
        // graphic control: restore to background, transparent index, delay in 1/100 s
        out.write(0x21);
        out.write(0xF9);
        out.write(4);
        out.write((2 << 2) | 1);
        writeShort(Math.round(delayMs / 10f));
        out.write(TRANSPARENT_INDEX);
        out.write(0);
        // image descriptor: whole screen, global colour table
        out.write(0x2C);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        out.write(0);
        out.write(8);
        new LzwWriter(out).encode(indices);
        out.write(0);
        return true;
    }

    public boolean finish() throws IOException {
        if (out == null) {
            return false;
        }
        if (firstFrame) {
            return false;
        }
        out.write(0x3B);
        out.flush();
        return true;
    }

    private void writeHeader() throws IOException {
        out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a'});
        writeShort(width);
        writeShort(height);
        out.write(0xF7); // global colour table of 256 entries, 8 bits
        out.write(0);
        out.write(0);
        for (int i = 0; i < 256; i++) {
            if (i < 252) {
                int r = i / 42;
                int g = (i / 6) % 7;
                int b = i % 6;
                out.write(r * 255 / 5);
                out.write(g * 255 / 6);
                out.write(b * 255 / 5);
            } else {
                out.write(0);
                out.write(0);
                out.write(0);
            }
        }
        if (repeat >= 0) {
            out.write(0x21);
            out.write(0xFF);
            out.write(11);
            out.write(new byte[]{'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0'});
            out.write(3);
            out.write(1);
            writeShort(repeat);
            out.write(0);
        }
    }

    private static int colorIndex(int argb) {
        if ((argb >>> 24) < 128) {
            return TRANSPARENT_INDEX;
        }
        int r = (((argb >> 16) & 0xFF) * 5 + 127) / 255;
        int g = (((argb >> 8) & 0xFF) * 6 + 127) / 255;
        int b = ((argb & 0xFF) * 5 + 127) / 255;
        return r * 42 + g * 6 + b;
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    /** Variable-length LZW as gif images use it (8-bit pixels), written in sub-blocks of 255 bytes. */
    private static class LzwWriter {
        private static final int CLEAR = 256;
        private static final int EOI = 257;
        private static final int MAX_CODE = 4096;

        private final OutputStream out;
        private final byte[] block = new byte[255];
        private int blockSize = 0;
        private int bitBuffer = 0;
        private int bitCount = 0;
        private int codeSize = 9;
        private int next = 258;
        private final HashMap<Integer, Integer> table = new HashMap<>();

        LzwWriter(OutputStream out) {
            this.out = out;
        }

        void encode(byte[] indices) throws IOException {
            write(CLEAR);
            if (indices.length == 0) {
                write(EOI);
                flush();
                return;
            }
            int prefix = indices[0] & 0xFF;
            for (int i = 1; i < indices.length; i++) {
                int k = indices[i] & 0xFF;
                int key = (prefix << 8) | k;
                Integer code = table.get(key);
                if (code != null) {
                    prefix = code;
                    continue;
                }
                write(prefix);
                if (next < MAX_CODE) {
                    table.put(key, next++);
                } else {
                    write(CLEAR);
                    table.clear();
                    next = 258;
                    codeSize = 9;
                }
                prefix = k;
            }
            write(prefix);
            write(EOI);
            flush();
        }

        private void write(int code) throws IOException {
            bitBuffer |= code << bitCount;
            bitCount += codeSize;
            while (bitCount >= 8) {
                put(bitBuffer & 0xFF);
                bitBuffer >>>= 8;
                bitCount -= 8;
            }
            if (code == CLEAR) {
                return;
            }
            if (next > (1 << codeSize) - 1 && codeSize < 12) {
                codeSize++;
            }
        }

        private void put(int b) throws IOException {
            block[blockSize++] = (byte) b;
            if (blockSize == 255) {
                out.write(255);
                out.write(block, 0, 255);
                blockSize = 0;
            }
        }

        private void flush() throws IOException {
            if (bitCount > 0) {
                put(bitBuffer & 0xFF);
                bitBuffer = 0;
                bitCount = 0;
            }
            if (blockSize > 0) {
                out.write(blockSize);
                out.write(block, 0, blockSize);
                blockSize = 0;
            }
        }
    }
}
