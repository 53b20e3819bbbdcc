/*
 * One material applied to a video, with its id, name, thumbnail and pts range. stage and type are
 * stored as ordinals of the nested enums, so reordering their constants changes the stored
 * numbers.
 */
package com.bi.minivideo.main.camera.statistic;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class Inspiration {
    public String id;
    public String name;
    public String thumb;
    public int stage;
    public int type;
    public long startPts;
    public long endPts;

    public enum InStage {
        NONE,
        PRE,
        POST;
    }

    public enum InType {
        NONE,
        FILTER,
        EMOJI,
        EFFECT,
        GRAFFITI,
        SIGNATURE;
    }

    /**
     * Defaults to empty strings, NONE ordinals (0) and a zero range, so no field starts null.
     */
    public Inspiration() {
        this.id = "";
        this.name = "";
        this.thumb = "";
        this.stage = InStage.NONE.ordinal();
        this.type = InType.NONE.ordinal();
        this.startPts = 0;
        this.endPts = 0;
    }

}
