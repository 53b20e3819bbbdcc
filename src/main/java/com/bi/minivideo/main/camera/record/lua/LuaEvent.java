/*
 * Target type for parsing each event string; carries only the integer event code.
 */
package com.bi.minivideo.main.camera.record.lua;

public class LuaEvent {
    public int event;
}
