/*
 * Lets a structure write and read its fields, with both methods using the same order.
 */
package com.yy.mobile.yyprotocol.core;

/**
 * A protocol structure that writes its fields into a Pack and reads them back from an Unpack, in
 * wire order.
 */
public interface Marshallable {
    void marshall(Pack out);

    void unmarshall(Unpack in);
}
