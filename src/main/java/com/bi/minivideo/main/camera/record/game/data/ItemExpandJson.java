/*
 * Holds extra per-item settings parsed from GameBean.expandJson: an optional guide, an enable
 * flag, device dependence, an icon, a map of tab titles and an action string.
 */
package com.bi.minivideo.main.camera.record.game.data;

import com.yy.mobile.util.DontProguardClass;

import java.util.Map;

/**
 * 每个ITEM的扩展信息
 */
@DontProguardClass
public class ItemExpandJson {
    /**
     * itemEnable starts at -1, which is neither of these values, so an unset flag can be told
     * apart from an explicit 0 or 1.
     */
    public static final int ITEM_UNABLE = 0;
    public static final int ITEM_ENABLE = 1;

    /**
     * GameBean.isDeviceSupport passes dependOnDevice to RecordUtils; it defaults to
     * DEPEND_ON_DEVICE_NO.
     */
    public static final int DEPEND_ON_DEVICE_NO = 0;
    public static final int DEPEND_ON_DEVICE_YES = 1;

    public GuideForGame guide;//分场景游戏引导
    //特效能否用
    public int itemEnable = -1;
    //是否依赖设备
    public int dependOnDevice = DEPEND_ON_DEVICE_NO;
    //小图标
    public String icon = "";
    //tab文案
    public Map<String,String> title = null;
    //相应动作
    public String action = "";

    @Override
    public String toString() {
        return "ItemExpandJson{" +
                "guide=" + guide +
                "itemEnable=" + itemEnable +
                "dependOnDevice=" + dependOnDevice +
              '}';
    }
}
