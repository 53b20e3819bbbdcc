/*
 * Wraps a byte array that holds a message body; the no-argument constructor starts empty, and
 * setBytes stores the given array itself.
 */
package com.yy.mobile.yyprotocol.core;

/**
 * The marshalled body of one protocol message.
 */
public class ByteString {
    private byte[] bytes;

    public ByteString() {
        this(new byte[0]);
    }

    public ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
