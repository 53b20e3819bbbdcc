package com.bytedance.bdtracker;

/**
 * Owner of the font files that TtfFileFilter picks out.
 */
public class FontManager {
}
