/*
 * Immutable Marker value that pairs an expression name with its GroupExpandJson.ExpressionType.
 * Both are set once in the constructor, with no null checks, and are read through getters.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;

public final class ExpressionInfo2 implements Marker{

    private final String name;

    private final GroupExpandJson.ExpressionType expressionType;

    public ExpressionInfo2(String name, GroupExpandJson.ExpressionType expressionType) {
        this.name = name;
        this.expressionType = expressionType;
    }

    public GroupExpandJson.ExpressionType getExpressionType() {
        return expressionType;
    }

    public String getName() {
        return name;
    }
}
