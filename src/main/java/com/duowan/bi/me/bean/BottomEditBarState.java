/*
 * Holds the display state of a bottom edit bar (a colour, a delete label, a select-all label and a
 * checked flag) as plain mutable fields with getters and setters and no validation. By default the
 * colour is opaque grey 0xff999999 and the bar is unchecked.
 */
package com.duowan.bi.me.bean;

public class BottomEditBarState {

    private int color = 0xff999999;
    private String deleteText = "删除";
    private String selectAllText = "全选";
    private boolean checked = false;

    public int getColor() {
        return color;
    }

    public String getDeleteText() {
        return deleteText;
    }

    public String getSelectAllText() {
        return selectAllText;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSelectAllText(String selectAllText) {
        this.selectAllText = selectAllText;
    }

    public void setDeleteText(String deleteText) {
        this.deleteText = deleteText;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
