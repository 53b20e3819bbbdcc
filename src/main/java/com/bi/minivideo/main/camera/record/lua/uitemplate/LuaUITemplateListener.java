/*
 * Turns raw Lua event JSON into typed template callbacks: onEvent switches on the event code
 * already read into luaEvent, parses the full JSON string again into the matching payload class
 * and hands it to one of three abstract hooks that a subclass implements.
 */
package com.bi.minivideo.main.camera.record.lua.uitemplate;

import com.bi.minivideo.main.camera.record.lua.LuaEventListener;
import com.bi.minivideo.main.camera.record.lua.LuaEvent;
import com.bi.basesdk.util.JsonParser;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public abstract class LuaUITemplateListener implements LuaEventListener {

    @Override
    public void onEvent(String jsonString, LuaEvent luaEvent) {
        // Only codes 2001, 2002 and 2003 are handled; any other code, such as 2004 or 2999, falls
        // through and is ignored without error.
        switch (luaEvent.event) {
            case LuaUITemplateEvent.TEMPLATE_INIT:
                // Each case parses jsonString rather than casting luaEvent, because the concrete
                // payload class is chosen by the code.
                LuaUITemplateEvent.TemplateInit initEvent = JsonParser.fromJson(jsonString,
                        LuaUITemplateEvent.TemplateInit.class);
                onTemplateInit(initEvent);
                break;
            case LuaUITemplateEvent.TEMPLATE_UPDATE:
                LuaUITemplateEvent.TemplateUpdate updateEvent = JsonParser.fromJson(jsonString,
                        LuaUITemplateEvent.TemplateUpdate.class);
                onTemplateUpdate(updateEvent);
                break;
            case LuaUITemplateEvent.TEMPLATE_DESTROY:
                LuaUITemplateEvent.TemplateDestroy destroyEvent = JsonParser.fromJson(jsonString,
                        LuaUITemplateEvent.TemplateDestroy.class);
                onTemplateDestroy(destroyEvent);
                break;
        }
    }

    protected abstract void onTemplateInit(LuaUITemplateEvent.TemplateInit initEvent);

    protected abstract void onTemplateUpdate(LuaUITemplateEvent.TemplateUpdate updateEvent);

    protected abstract void onTemplateDestroy(LuaUITemplateEvent.TemplateDestroy destroyEvent);

}
