/*
 * Describes an in-game guide: a title, a list of captioned images, a button text, a statistics id
 * and a flag for how often the guide is shown.
 */
package com.bi.minivideo.main.camera.record.game.data;

import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class GuideForGame {
    /**
     * showFlag is compared against these values; it defaults to 0, which is SHOW_ONE_TIME.
     */
    public static final int SHOW_ONE_TIME = 0; //仅一次
    public static final int SHOW_EVETY_TIME = 1; //每次

    public String title = "";
    //仅一次 每次
    public int showFlag;
    //引导图和图片文案
    public List<GuideImage> images = new ArrayList<>();
    //示例动作
    public String btnText = "";

    public String statisticId;

    /**
     * Leaves out statisticId.
     */
    @Override
    public String toString() {
        return "GuideForGame{" +
                "title='" + title + '\'' +
                ", showFlag=" + showFlag +
                ", images=" + images +
                ", btnText=" + btnText +
                '}';
    }
}
