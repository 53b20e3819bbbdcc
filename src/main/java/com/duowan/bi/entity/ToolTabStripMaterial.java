/*
 * Serializable tab-strip section with a type, a title, a "more" URL and its material units,
 * exposed through read-only getters.
 */
package com.duowan.bi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ToolTabStripMaterial implements Serializable {

    private int iType;
    private ArrayList<ToolTabStripMaterialUnit> sMaterialList;
    private String sTitle;
    private String sMoreUrl;

    public int getiType() {
        return this.iType;
    }

    /**
     * Returns the internal list itself, so any change the caller makes also changes this section.
     */
    public ArrayList<ToolTabStripMaterialUnit> getsMaterialList() {
        return this.sMaterialList;
    }

    public String getsTitle() {
        return this.sTitle;
    }

    public String getsMoreUrl() {
        return  this.sMoreUrl;
    }

}
