/*
 * Immutable integer width and height pair with value equality and a matching hash, so equal sizes
 * work as hash keys; toString gives the form 1920x1080.
 */
package com.yy.bi.videoeditor.util;

/**
 * IntSize represents a size with integer width and height.
 */
public final class IntSize {

    private final int width;
    private final int height;

    public IntSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        if (obj instanceof IntSize) {
            IntSize s = (IntSize) obj;
            return this.width == s.width && this.height == s.height;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Rotates width by 16 bits before XOR with height so that swapped sizes hash apart: 2x1
        // gives 131072 ^ 1 = 131073, while 1x2 gives 65536 ^ 2 = 65538.
        return this.height ^ ((this.width << (Integer.SIZE / 2)) | (this.width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return this.width + "x" + this.height;
    }
}
