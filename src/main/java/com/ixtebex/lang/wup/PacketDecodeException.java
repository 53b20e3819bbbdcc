/*
 * Signals that a reply body could not be split into packets.
 */
package com.ixtebex.lang.wup;

public class PacketDecodeException extends Exception {
}
