/*
 * Album: an id and a name plus one material entry.
 */
package com.duowan.bi.entity;

import java.io.Serializable;

/**
 * 专辑
 */
public class DouTuHotImgSet implements Serializable {
    public String id;
    public String name;
    public DouTuHotImgSetMaterial material;
}
