/*
 * Holds an Inspiration's id, name, stage and type, without thumbnail or pts.
 */
package com.bi.minivideo.main.camera.statistic;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class MaterialInfo {
    public String id;
    public String name;
    public int stage;
    public int type;

    /**
     * The first four assignments are replaced at once. in must be non-null because it is
     * dereferenced.
     */
    public MaterialInfo(Inspiration in) {
        this.id = "";
        this.name = "";
        this.stage = 0;
        this.type = 0;
        this.id = in.id;
        this.name = in.name;
        this.stage = in.stage;
        this.type = in.type;
    }

}
