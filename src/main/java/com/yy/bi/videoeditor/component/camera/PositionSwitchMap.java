/*
 * Maps each MaterialItemDecoration.Position ordinal to a case number, LEFT to 1, CENTER to 2,
 * RIGHT to 3; other ordinals stay 0.
 */
package com.yy.bi.videoeditor.component.camera;

public final class PositionSwitchMap {
    public static final int[] positionMap;

    static {
        positionMap = new int[MaterialItemDecoration.Position.values().length];
        positionMap[MaterialItemDecoration.Position.LEFT.ordinal()] = 1;
        positionMap[MaterialItemDecoration.Position.CENTER.ordinal()] = 2;
        positionMap[MaterialItemDecoration.Position.RIGHT.ordinal()] = 3;
    }
}
