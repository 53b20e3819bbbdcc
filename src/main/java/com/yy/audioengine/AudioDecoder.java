/*
 * Public interface in the audio engine package that declares no methods.
 */
package com.yy.audioengine;

public interface AudioDecoder {
}
