/*
 * Public class with no members beyond Java's implicit default constructor.
 */
package com.yy.audioengine;

public class AudioSession {
}
