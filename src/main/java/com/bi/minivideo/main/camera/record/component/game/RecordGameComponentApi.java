/*
 * Declares the two view-model calls that control the effect entry button.
 */
package com.bi.minivideo.main.camera.record.component.game;

import com.bytedance.bdtracker.ComponentApi;

public interface RecordGameComponentApi extends ComponentApi {

    /**
     * 设置特效入口按钮的显示参数
     */
    public void setExpressionAlpha(int alpha);

    /**
     * 恢复特效按钮为不透明并可点击
     */
    public void enableExpressionBtn();
}
