package com.bytedance.bdtracker;

import javax.sound.sampled.FloatControl;

/**
 * A FloatControl that also carries the Markable marker.
 */
public class FloatControlBase extends FloatControl implements Markable {}
