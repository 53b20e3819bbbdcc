package com.bytedance.bdtracker;

import androidx.annotation.DrawableRes;

/**
 * Supplies the two drawable resource ids and the title for an item that can be shown selected or
 * unselected.
 */
public interface IconProvider {
    /**
     * @return 资源id
     */
    @DrawableRes
    int getIconRes();

    /**
     * @return 资源id
     */
    @DrawableRes
    int getSelectedIconRes();

    /**
     * @return 返回文字描述
     */
    String getTitle();

}
