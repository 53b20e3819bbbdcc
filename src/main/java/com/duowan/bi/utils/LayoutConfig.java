package com.duowan.bi.utils;

/**
 * 界面配置数据
 *
 */
public class LayoutConfig {

    static{
        // 分类网格（3列）每个项的宽度
        int spanWidth = ScreenUtils.getScreenWidth(AppUtils.getApplication()) / 3;
    }

}
