package com.yy.bimodule.resourceselector.resource.filter;

import android.content.Context;

import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.io.Serializable;
import java.util.List;

/**
 * 文件选择过滤器
 */
public abstract class SelectableFilter implements Serializable {

    /**
     * 判断是否可以选择当前item
     *
     * @param localResource 当前item
     * @return true 表示可以，否则不可以
     */
    public abstract boolean isEnable(LocalResource localResource);

    /**
     * 判断是否可以选择当前item
     *
     * @param context      上下文
     * @param selectedList 已选择列表
     * @param currentItem  当前item
     * @return true 表示可以，否则不可以
     */
    public abstract boolean selectable(Context context, List<LocalResource> selectedList, LocalResource currentItem);

}
