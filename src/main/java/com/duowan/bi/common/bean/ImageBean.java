/*
 * Serializable holder for one image: its path, a name, whether it is a GIF, an optional attached
 * VideoBean and a save-type constant. createImageBeans builds a list of these from plain path
 * strings, giving every entry the same name and save type.
 */
package com.duowan.bi.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageBean implements Serializable {
    public static final int TYPE_IMGSAVE_MATERIAL = 1;//素材库图片
    public static final int TYPE_IMGSAVE_NORMAL = 2;//普通的图片

    private String path; //图片地址
    private String name;
    private boolean isGif; //是否是gif
    /**
     * Stays TYPE_IMGSAVE_NORMAL unless setImgSaveType is called.
     */
    private int imgSaveType = TYPE_IMGSAVE_NORMAL;
    private VideoBean video;

    /**
     * Produces one bean per path, in list order, with isGif false and video null. An empty list
     * gives an empty result, and a null list throws NullPointerException at the loop.
     */
    public static ArrayList<ImageBean> createImageBeans(List<String> pathList, String name,int saveType){
        ArrayList<ImageBean> retList = new ArrayList<>();
        ImageBean img;
        for (String path:pathList){
            img = new ImageBean();
            img.setPath(path);
            img.setName(name);
            img.setImgSaveType(saveType);
            retList.add(img);
        }
        return retList;
    }

    public int getImgSaveType() {
        return imgSaveType;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public VideoBean getVideo() {
        return video;
    }

    public boolean isGif() {
        return isGif;
    }

    public void setGif(boolean gif) {
        isGif = gif;
    }

    public void setImgSaveType(int imgSaveType) {
        this.imgSaveType = imgSaveType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }
}
