package com.dralavo.imageselector.filter;

import android.content.Context;

import com.dralavo.imageselector.loader.LocalResource;

import java.io.Serializable;
import java.util.List;

/**
 * 选择限制过滤器
 */
public abstract class SelectableFilter implements Serializable {

    /**
     * 返回true，表示目标文件可选择
     * @param path 目标文件
     * @return true/false
     */
    public abstract boolean isEnable(LocalResource path);


    /**
     * 判断是否可以选择目标文件。
     *
     * @param context  上下文
     * @param selected 已经选择的文件列表
     * @param target   选择目标文件
     * @return true:选择成功，把目标文件加入选择列表；false:不满足条件无法选择。
     */
    public abstract boolean selectable(Context context, List<LocalResource> selected, LocalResource target);


}
