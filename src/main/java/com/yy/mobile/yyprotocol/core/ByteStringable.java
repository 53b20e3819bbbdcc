/*
 * Pairs a write into and a read from a ByteString for one message.
 */
package com.yy.mobile.yyprotocol.core;

/**
 * A protocol message that writes itself into (toString) and reads itself from (unString) a
 * ByteString.
 */
public interface ByteStringable {
    void toString(ByteString out);

    void unString(ByteString in);
}
