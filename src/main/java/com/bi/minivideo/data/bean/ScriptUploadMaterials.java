/*
 * One material of a script performance: its id, scene, order number, video and cover URLs, role
 * name and uploaded-video details. Every string starts empty and videoInfo starts as a blank
 * ScriptUploadVideoInfo, so its nested fields can be read on a fresh instance without a null
 * check.
 */
package com.bi.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * 作品素材
 */
@DontProguardClass
public class ScriptUploadMaterials implements Serializable {
    /**
     * 作品素材ID
     */
    public long id;

    /**
     * 场景ID
     */
    public long sceneId;

    /**
     * 素材的顺序
     */
    public long orderNum;

    /**
     * 作品素材视频地址
     */
    public String videoUrl = "";

    /**
     * 作品素材封面地址
     */
    public String coverUrl = "";

    /**
     * 角色名字
     */
    public String character = "";

    /**
     * 上传视频信息
     */
    public ScriptUploadVideoInfo videoInfo = new ScriptUploadVideoInfo();

    @Override
    public String toString() {
        return "ScriptUploadMaterials{" +
                "id=" + id +
                ", sceneId=" + sceneId +
                ", orderNum=" + orderNum +
                ", videoUrl='" + videoUrl + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", character='" + character + '\'' +
                ", videoInfo=" + videoInfo +
                '}';
    }
}
