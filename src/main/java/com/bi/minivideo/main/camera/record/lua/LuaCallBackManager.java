/*
 * Receives event strings through y.b's onEvent and parses each into a LuaEvent. It then hands both
 * the raw string and the parsed object to every registered listener, in the order the listeners
 * were added.
 */
package com.bi.minivideo.main.camera.record.lua;

import com.bi.basesdk.util.JsonParser;
import com.zalsaza.gpuimagefilter.filter.y;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;

@DontProguardClass
public class LuaCallBackManager implements y.b {
    private static final String TAG = "LuaGameEventManager";
    /**
     * addListener skips a listener already present, and the list is not synchronized.
     */
    public ArrayList<LuaEventListener> listeners = new ArrayList();

    public void addListener(LuaEventListener luaEventListener) {
        if (!this.listeners.contains(luaEventListener)) {
            this.listeners.add(luaEventListener);
        }
    }

    @Override
    public void onEvent(String event) {
        MLog.debug(TAG, "onEvent :" + event);

        // Empty strings, and strings whose parse yields null, reach no listener.
        if (FP.empty(event)) {
            return;
        }

        LuaEvent luaEvent = JsonParser.fromJson(event,LuaEvent.class);

        if (luaEvent == null){
            return;
        }

        // This is a for-each loop, so a listener that adds or removes listeners from inside
        // onEvent makes the iterator throw ConcurrentModificationException.
        for (LuaEventListener luaEventListener : this.listeners) {
            if (luaEventListener != null) {
                luaEventListener.onEvent(event, luaEvent);
            }
        }

    }

    public void removeAllListeners() {
        this.listeners.clear();
    }

    public void removeListener(LuaEventListener luaEventListener) {
        if (this.listeners.contains(luaEventListener)) {
            this.listeners.remove(luaEventListener);
        }
    }
}
