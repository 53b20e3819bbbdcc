package com.duowan.bi.entity;

import java.io.Serializable;

public class DavinviBubbleStateRsp implements Serializable {
    /**
     * 气泡展示状态，0：不展示 1：展示
     */
    public int show_bubble;
    /**
     * 气泡ID
     */
    public int id;
}
