/*
 * Groups the event codes and payload classes that a Lua script sends to build, change and tear
 * down the recording UI template. LuaUITemplateListener reads each event's code, then parses the
 * same JSON into TemplateInit, TemplateUpdate or TemplateDestroy, whose panel lists hold
 * LuaComponentType entries. WebComponent wraps a component whose cmd map is turned into a WebCMD.
 */
package com.bi.minivideo.main.camera.record.lua.uitemplate;

import com.bi.minivideo.main.camera.record.lua.LuaEvent;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.util.List;

@DontProguardClass
public class LuaUITemplateEvent {
    public static final int TEMPLATE_INIT = 2001;
    /**
     * Codes run 2001, 2002 and 2003 for init, update and destroy; the listener's switch handles
     * only these three, so 2004 and 2999 are not dispatched there.
     */
    public static final int TEMPLATE_UPDATE = TEMPLATE_INIT + 1;
    public static final int TEMPLATE_DESTROY = TEMPLATE_INIT + 2;
    public static final int TEMPLATE_DATA = 2004;
    public static final int TEMPLATE_SENDEVENT = 2999;


    @DontProguardClass
    public static final class TemplateInit extends LuaEvent {
        public String exclusiveTag;
        public float fadeoutDuration = 0f;
        public List<LuaComponentType> rootPanel;
        public List<LuaComponentType> leftPanel;
        public List<LuaComponentType> toolsPanel;
        public float durationMS = 0.0f;
        public int limitCount = 0;
        public String thumbImage;               //进度条图标
        public String thumbColor;               //进度条秒分割点颜色
        public boolean globalEffect = false;
    }

    @DontProguardClass
    public static final class TemplateUpdate extends LuaEvent {
        public List<LuaComponentType> rootPanel;
        public List<LuaComponentType> leftPanel;
        public List<LuaComponentType> toolsPanel;
        public List<LuaComponentType> dataEvent;
    }

    @DontProguardClass
    public static final class TemplateDestroy extends LuaEvent {}

    @DontProguardClass
    public static final class BaseComponent extends LuaComponentType {
    }

    @DontProguardClass
    public static final class Button extends LuaComponentType {
    }

    @DontProguardClass
    public static final class Slider extends LuaComponentType {
    }

    @DontProguardClass
    public static final class SingleTouch extends LuaComponentType {
    }

    @DontProguardClass
    public static final class WebComponent extends LuaComponentType {
        public WebCMD webCMD;

        /**
         * Returns null after logging when the cmd map does not yield a valid WebCMD, so callers
         * must check the result.
         */
        public static WebComponent parseComponent(LuaComponentType componentType) {
            WebCMD webCMD = WebCMD.parseWebCMD(componentType.cmd);
            if (webCMD == null) {
                MLog.error("LuaUITemplate", "Parse WebCMD Error! %s ", componentType.cmd);
                return null;
            }

            WebComponent component = new WebComponent();

            // Fields are copied one by one; globalReplaceEnable, effectTypeKey, inputRegex and cmd
            // are not, so they keep their defaults and getGlobalKey on the copy returns an empty
            // string.
            component.component = componentType.component;
            component.id = componentType.id;
            component.normalIcon = componentType.normalIcon;
            component.disableIcon = componentType.disableIcon;
            component.highlightIcon = componentType.highlightIcon;
            component.title = componentType.title;
            component.enable = componentType.enable;
            component.valueType = componentType.valueType;
            component.value = componentType.value;
            component.effectKey = componentType.effectKey;
            component.maxValue = componentType.maxValue;
            component.minValue = componentType.minValue;
            component.hint = componentType.hint;
            component.url = componentType.url;
            component.items = componentType.items;

            component.webCMD = webCMD;

            return component;
        }
    }
}
