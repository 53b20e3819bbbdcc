/*
 * Port line that adds nothing beyond AudioLineBase and Port.
 */
package com.bytedance.bdtracker;

import javax.sound.sampled.Port;

public class PortDevice extends AudioLineBase implements Port {
}
