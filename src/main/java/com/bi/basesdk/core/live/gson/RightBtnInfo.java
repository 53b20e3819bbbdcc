/*
 * Plain data holder describing a right-side bar button. It has public fields and no behaviour
 * apart from toString. DontProguardClass keeps its field names intact, so code that maps fields by
 * name keeps working after minification.
 */
package com.bi.basesdk.core.live.gson;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class RightBtnInfo {

    /**
     * These are public static fields that are not final.
     */
    public static String STYLE_TASK = "task";
    public static String STYLE_TASK_DEFAULT = "task_default";

    public String title;
    public int icon;
    public int identifier;
    public String style;
    /**
     * A new instance starts enabled, not hidden and with changeColor false. The other fields start
     * at their type defaults.
     */
    public boolean enable = true;
    public String badge;
    public boolean hidden = false;
    public boolean selected;
    public boolean selectable;
    public boolean changeColor = false;
    public String img;
    public int width;

    public int rightBarItemImgStyle;


  /*选中的字体颜色*/
  public String textColor;

    @Override
    public String toString() {
        // Prints only part of the fields for logging. enable, hidden, changeColor, width,
        // rightBarItemImgStyle and textColor are left out.
        return "[ identifier = " + identifier +
            ", icon = " + icon +
            ", title = " + title +
            ", badge = " + badge +
            ", selected =" + selected +
            ", selectable =" + selectable +
            ", img =" + img +
            ", stype" + style +
            "]";
    }
}
