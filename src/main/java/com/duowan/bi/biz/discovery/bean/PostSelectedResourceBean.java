/*
 * Describes one slot in the post page's media grid, which is either the add button, a picture or a
 * video, together with its path and an optional compressed path.
 */
package com.duowan.bi.biz.discovery.bean;

import com.dralavo.imageselector.loader.LocalResource;

import java.io.Serializable;

/**
 * 发表页的图片数据
 */
public class PostSelectedResourceBean implements Serializable {
    public static  final int TYPE_ADD = 0;
    public static  final int TYPE_PIC = 1;
    public static  final int TYPE_VIDEO = 2;

    public String mPath;    //图片路径
    public int mType;

    public String mCompressPath;

    public PostSelectedResourceBean(){

    }

    public static PostSelectedResourceBean createAddItem() {
        return new PostSelectedResourceBean(TYPE_ADD);
    }

    public PostSelectedResourceBean(int type) {
        this(type, null);
    }

    public PostSelectedResourceBean(int type, String path) {
        this.mType = type;
        mPath = path;
    }

    /**
     * Local resource type 1 maps to picture and 2 maps to video; any other type leaves mType at
     * its default 0, which equals TYPE_ADD.
     */
    public PostSelectedResourceBean(LocalResource localResource) {
        switch (localResource.type) {
            case 1: {
                mType = TYPE_PIC;
                break;
            }
            case 2: {
                mType = TYPE_VIDEO;
                break;
            }
        }
        mPath = localResource.path;
    }

}
