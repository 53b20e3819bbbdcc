/*
 * Describes one control of a Lua-driven UI template, filled from JSON: icons per state, a title,
 * an initial value with slider bounds kept as strings, optional item choices, and a cmd map that
 * WebComponent.parseComponent turns into a WebCMD.
 */
package com.bi.minivideo.main.camera.record.lua.uitemplate;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

import java.util.List;
import java.util.Map;

@DontProguardClass
public class LuaComponentType {
    public String component = "";
    public int id = 0;
    public String normalIcon = "";
    public String disableIcon = "";
    public String highlightIcon = "";
    public String title = "";
    public int enable =1;
    public String valueType = "";
    public String value="";                             // 初始值
    public String effectKey = "";
    public String maxValue="";                          // Slider最大值
    public String minValue="";                          // Slider最小值
    public String hint="";
    public String url = "";
    public List<Item> items;
    protected Map<String, Object> cmd;                  // MapCommand(WebCMD)参数
    public int globalReplaceEnable = 0;
    public String effectTypeKey = "";
    @SerializedName("input_regex")
    public String inputRegex = "";


    @DontProguardClass
    public static class Item {
        public String title = "";
        public String image = "";
        public String value = "";
    }

    /**
     * Yields effectTypeKey only when globalReplaceEnable is exactly 1; with the default 0 or any
     * other number it returns an empty string.
     */
    public String getGlobalKey() {
        return globalReplaceEnable == 1 ? effectTypeKey : "";
    }

}
