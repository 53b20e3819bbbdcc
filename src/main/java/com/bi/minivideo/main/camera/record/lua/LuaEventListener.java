/*
 * Gets each event from LuaCallBackManager as the raw JSON string and its parsed LuaEvent.
 */
package com.bi.minivideo.main.camera.record.lua;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public interface LuaEventListener {
    void onEvent(String json, LuaEvent luaEvent);
}
