/*
 * Mutable state of one effect during download and unpacking, filled in by the code that handles
 * it; the two path strings start empty rather than null.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.record.game.data.GameBean;

/**
 * An effect material to download: its description (url and md5 of the zip), the downloaded zip,
 * the download progress in percent and, once unzipped, the folder it was unpacked into.
 */
public class EffectItem {

    public String unzipPath = "";
    public String zipPath = "";
    public int progress;
    /**
     * The bean given to setEffectBean, null until that call.
     */
    private GameBean effectBean;

    public GameBean getEffectBean() {
        return effectBean;
    }

    /** The effect's id, the id of its group, whether it is picked, and its download state (2: ready). */
    public int id;
    public int categoryID;
    public boolean isSelected;
    public int downloadState;

    public void setEffectBean(GameBean bean) {
        effectBean = bean;
    }
}
