/*
 * Wraps game data as an ExpressionExtInfo, either by converting a GameItem and resolving its
 * resource paths or by holding a given ExpressionExtInfo as is.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.main.camera.record.game.data.GameDataUtils;
import com.bi.minivideo.main.camera.record.game.data.GameItem;
import com.bi.minivideo.main.expression.ExpressionExtInfo;
import com.bi.minivideo.main.expression.ExpressionInfo;

public class GameExpression implements Marker {
    public ExpressionExtInfo expression;

    public GameExpression(GameItem gameInfo) {
        ExpressionInfo info = GameDataUtils.toExpressionInfo(gameInfo);
        expression = new ExpressionExtInfo();
        expression.expressionInfo = info;
        // Negative ids read resources from the item's unzip path; other ids use a subdirectory
        // derived from the info's md5.
        if (gameInfo.id < 0) {
            GameDataUtils.resolveResourcePaths(info, gameInfo.unzipPath, expression);
        } else {
            GameDataUtils.resolveResourcePaths(info, GameDataUtils.getSubDirectory(info.md5), expression);
        }
    }

    public GameExpression(ExpressionExtInfo extInfo) {
        this.expression = extInfo;
    }
}
