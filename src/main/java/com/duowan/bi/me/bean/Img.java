/*
 * Describes one photo by path, name and last-modified time, plus a mutable selection flag. It is
 * Serializable so it can be passed whole. Path, name and time are fixed at construction, and only
 * the selection can change afterwards.
 */
package com.duowan.bi.me.bean;

import java.io.Serializable;

public class Img implements Serializable {
    private String path;  //The absolute path of the photo
    private String name;
    private long lastModifyTime;
    /**
     * Starts unselected and is the only field a setter can change.
     */
    private boolean selected = false;

    public Img(String path, String name, long lastModifyTime){
        this.path = path;
        this.name = name;
        this.lastModifyTime = lastModifyTime;
    }

    /**
     * Two Img values are equal only when their paths match, with two null paths counting as a
     * match. Name, time and selection are ignored, so a selected and an unselected copy of the
     * same file compare equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean isSameImg = false;
        if (o!= null && o instanceof Img){
            Img img = (Img)o;
            if ((path == null && img.path==null)||(path!=null && path.equals(img.path))){
                isSameImg = true;
            }
        }
        return isSameImg;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public String getName() {

        return name;
    }

    public String getPath() {

        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
