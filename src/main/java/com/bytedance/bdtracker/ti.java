package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;

/**
 * A face sticker was cancelled: a its operation type, b the kind of expression.
 */
public class ti implements Marker {
    public final String a;
    public final GroupExpandJson.ExpressionType b;

    public ti(String a, GroupExpandJson.ExpressionType b) {
        this.a = a;
        this.b = b;
    }
}
