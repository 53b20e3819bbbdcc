/*
 * Abstract serializable rule that decides, one LocalResource at a time, whether that resource is
 * shown.
 */
package com.yy.bimodule.resourceselector.resource.filter;

import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import java.io.Serializable;

/**
 * 文件显示过滤器
 */
public abstract class DisplayFilter implements Serializable {

    public abstract boolean display(LocalResource localResource);

}
