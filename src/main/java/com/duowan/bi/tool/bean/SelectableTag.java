/*
 * Pairs a text with a selected flag, which starts false.
 */
package com.duowan.bi.tool.bean;

import java.util.ArrayList;
import java.util.List;

public class SelectableTag {
    private boolean selected = false;
    private String text;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getSelected() {
        return selected;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public static ArrayList<SelectableTag> fromStrings(List<String> tags) {
        // Makes one unselected tag per string, in order, keeping duplicates and null strings; a
        // null list throws NullPointerException from the loop.
        ArrayList<SelectableTag> selectableTags = new ArrayList<>();
        for (String s : tags) {
            SelectableTag sTag = new SelectableTag();
            sTag.setText(s);
            sTag.setSelected(false);
            selectableTags.add(sTag);
        }
        return selectableTags;
    }
}
