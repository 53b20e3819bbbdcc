/*
 * Holds the per-group settings parsed from DataBean.groupExpandJson. By default a group is a
 * normal, non-recommended effect group.
 */
package com.bi.minivideo.main.camera.record.game.data;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class GroupExpandJson {
    /**
     * Under Gson, the JSON strings "Effect" and "Music Magic" map to these constants.
     */
    public enum ExpressionType {
        @SerializedName("Effect")
        EFFECT,
        @SerializedName("Music Magic")
        MUSIC_MAGIC
    }

    public static final int NORMAL = 0;
    public static final int RECOMMEND = 1;

    public int recommend = NORMAL;
    //特效类型
    public ExpressionType type = ExpressionType.EFFECT; //默认普通的类型
}
