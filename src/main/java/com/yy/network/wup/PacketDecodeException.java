package com.yy.network.wup;

/**
 * Thrown when the WUP response packets cannot be decoded.
 */
public class PacketDecodeException extends Exception {

}
